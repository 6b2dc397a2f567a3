/*
 * Shows the user's devices in a list, opens a detail dialog when a row is tapped, and deletes a
 * device only after a second confirmation. The ViewModel belongs to the navigation graph's back
 * stack entry, so other destinations in that graph share its state. onViewCreated starts the fetch
 * and observes uavsLive. Each success or error then either fills the adapter or shows the empty
 * layout. Delete runs from the detail dialog's neutral button to the confirmation dialog and then
 * to viewModel.deleteDrone with the row's sn.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.google.android.material.dialog.MaterialAlertDialogBuilder as DialogBuilder

class DeviceListFragment3 : BaseBindingFragment<FragmentDeviceListBinding>() {
    lateinit var deviceAdapter: DeviceListAdapter

    /**
     * Resolved lazily because findNavController needs the fragment attached; the first access
     * happens when the ViewModel is created.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.my_device_graph)
    }

    // ViewModel scoped to the navigation graph's back stack entry
    private val viewModel: DeviceViewModel by createViewModelLazy(
        DeviceViewModel::class,
        storeProducer = { backStackEntry.viewModelStore },
        extrasProducer = { backStackEntry.defaultViewModelCreationExtras },
        factoryProducer = {
            activityViewModelFactory(requireActivity(), backStackEntry.defaultViewModelProviderFactory)
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化适配器
        deviceAdapter = DeviceListAdapter()
        binding.rvDevice.adapter = deviceAdapter

        deviceAdapter.setOnItemClickListener { adapter, view, position ->
            showDeviceDetails(adapter, view, position)
        }

        // The fetch can start before observe, since LiveData hands its latest value to the
        // observer once the view lifecycle is active.
        viewModel.fetchUavs()

        viewModel.uavsLive.observe(viewLifecycleOwner) {
            // 处理状态
            when (it) {
                is DeviceViewModel.DeviceUiState.Success -> {
                    // An empty result clears any earlier rows before the empty layout appears, so
                    // old devices are not left on screen.
                    if (it.deviceList.records.isEmpty()) {
                        deviceAdapter.setList(emptyList())
                        showEmptyState()
                    } else {
                        deviceAdapter.setList(it.deviceList.records)
                    }
                }

                is DeviceViewModel.DeviceUiState.Error -> {
                    ToastUtils.show(this, "服务器繁忙，请稍后再试")
                    showEmptyState()
                }
            }
        }
    }

    /**
     * Each line reads adapter.data[position] and casts it to DeviceInfo, so a row of any other
     * type throws. trimIndent removes the shared leading spaces of the template.
     */
    private fun showDeviceDetails(adapter: SimpleAdapter<*, *>, view: View, position: Int) {
        val dialog = DialogBuilder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(getString(R.string.device_info))
            .setMessage(
                """
                        SN号：${(adapter.data[position] as DeviceList.DeviceInfo).sn}
                        型号：${(adapter.data[position] as DeviceList.DeviceInfo).deviceName}
                        品牌：${(adapter.data[position] as DeviceList.DeviceInfo).details}
                        """.trimIndent()
            )
            .setPositiveButton(getString(R.string.confirm)) { d, which -> closeDialog(d, which) }
            .setNeutralButton(getString(R.string.delete)) { d, which ->
                onDeviceDeleteRequested(adapter, position, d, which)
            }
            .create()
        dialog.show()
        // getButton returns null until the dialog is shown, so the red colour on the delete button
        // must come after show().
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.argb(255, 255, 0, 0))
    }

    private fun onDeviceDeleteRequested(
        adapter: SimpleAdapter<*, *>,
        position: Int,
        dialog: DialogInterface?,
        which: Int,
    ) {
        // The sn is read before the detail dialog is dismissed and then passed to the confirmation
        // dialog.
        val sn = (adapter.data[position] as DeviceList.DeviceInfo).sn
        showDeleteDialog(sn)
        dialog?.dismiss()
    }

    private fun showDeleteDialog(sn: String) {
        val dialog = DialogBuilder(requireContext())
            .setTitle(getString(R.string.delete_device_confirm))
            .setPositiveButton(getString(R.string.confirm)) { d, which -> deleteDevice(sn, d, which) }
            .setNegativeButton(R.string.cancel) { d, which -> dismissDialog(d, which) }
            .create()
        dialog.show()

        // Here the positive button is the delete action, so it is coloured red after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.argb(255, 255, 0, 0))
    }

    private fun closeDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    private fun deleteDevice(sn: String, dialog: DialogInterface?, which: Int) {
        // The sn passed in is the one captured when the confirmation dialog was built.
        viewModel.deleteDrone(sn)
        dialog?.dismiss()
    }

    private fun showEmptyState() {
        // The empty view is made visible and then given the layout_empty content.
        deviceAdapter.setEmptyViewVisibility(true)

        deviceAdapter.setEmptyView(requireContext(), R.layout.layout_empty)
    }
}
