/*
 * Collects DeviceViewModel UI states for DeviceListFragment, logs each one, and then either pushes
 * its records into the fragment's adapter or falls back to the fragment's empty view.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class BindStatusCollector(private val fragment: DeviceListFragment) : FlowCollector<DeviceViewModel.DeviceUiState?> {

    override suspend fun emit(value: DeviceViewModel.DeviceUiState?) {
        handleBindStatus(value)
    }

    private fun handleBindStatus(bindStatus: DeviceViewModel.DeviceUiState?){

        val message = "bindStatus:$bindStatus"
        // Every state, null included, is logged before it is rendered.
        val priority = LogConfig.current.level
        // first stack frame outside the logging helpers names the tag
        val element = Thread.currentThread().stackTrace.firstOrNull { !LogUtils.isInternalFrame(it) }
        val tag = element?.let { LogUtils.tagOf(it) }
        LogUtils.log(priority, tag ?: "", message, null)
        when (bindStatus) {

            is DeviceViewModel.DeviceUiState.Success -> {
                // An empty result clears the list and then turns on the empty view through
                // reloadDevices.
                if (bindStatus.deviceList.records.isEmpty()) {
                    fragment.deviceAdapter.submitList(emptyList())
                    fragment.reloadDevices()
                } else {
                    fragment.deviceAdapter.submitList(bindStatus.deviceList.records) // 刷新列表
                }
            }

            is DeviceViewModel.DeviceUiState.Error -> {
                // Errors show a server-busy toast without clearing the current list, then enable
                // the empty view.
                Toasts.show(fragment,"服务器繁忙，请稍后再试")
                fragment.reloadDevices()
            }

            // Null clears the list, but unlike the empty Success case it does not enable the empty
            // view.
            null -> {
                fragment.deviceAdapter.submitList(emptyList())

            }
        }
    }

}
