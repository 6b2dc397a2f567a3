/*
 * Shows ground-station devices in a RecyclerView, backed by a view model scoped to the
 * my_device_graph navigation entry. On view creation it requests the stations and observes the
 * resulting state, either filling the adapter or switching to an empty view. A long-press opens a
 * details dialog whose neutral button leads to a delete confirmation. Confirming that calls
 * deleteDrone with the device's serial number.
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder as CustomStyleBuilder
import unnamed.DeviceViewModel.DeviceUiState

class DeviceListFragment2 : BaseBindingFragment<FrameBinding>() {
    // Scoped to the navigation graph's back stack entry
    private val deviceViewModel: DeviceViewModel by run {
        // Lazy, so the nav controller lookup waits until the view model is first read rather than
        // running at fragment construction.
        val backStackEntry by lazy { findNavController().getBackStackEntry(R.id.my_device_graph) }
        // Store, extras and factory all come from the graph's back stack entry, so the instance is
        // shared with other screens resolving it from that entry.
        createViewModelLazy(
            DeviceViewModel::class,
            { backStackEntry.viewModelStore },
            { backStackEntry.defaultViewModelCreationExtras },
            { activityViewModelFactory(requireActivity(), backStackEntry.defaultViewModelProviderFactory) },
        )
    }
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var deviceAdapter: DeviceListAdapter
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        deviceAdapter = DeviceListAdapter()
        val deviceList = binding.recyclerView
        deviceList.adapter = deviceAdapter
        deviceAdapter.setOnItemLongClick(object : OnItemLongClick {
            override fun onItemLongClick(
                adapter: SimpleAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                showDeviceDetails(adapter, view, position)
            }
        })
        // Observing with the view lifecycle owner stops updates once the view is destroyed.
        getViewModel().fetchGroundStations()
        getViewModel().groundStationsLive.observe(getViewLifecycleOwner()) { deviceUiState ->
            when (deviceUiState) {
                is DeviceUiState.Success -> {
                    // Only the empty case switches on the empty view; a non-empty result just
                    // replaces the list.
                    if (deviceUiState.deviceList.records.isEmpty()) {
                        deviceAdapter.setList(emptyList())
                        updateAdapterState()
                    } else {
                        deviceAdapter.setList(deviceUiState.deviceList.records)
                    }
                }

                is DeviceUiState.Error -> {
                    // On error the toast ("server busy, try again later") and the empty view
                    // appear, but the adapter's current list is not replaced.
                    ToastUtil.show(this, "服务器繁忙，请稍后再试")
                    updateAdapterState()
                }
            }
        }
    }

    private fun showDeviceDetails(
        adapter: SimpleAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val customStyleBuilder = CustomStyleBuilder(requireContext(), R.style.DialogTheme).setTitle(getString(R.string.device_details))
        // Each field casts the long-pressed item to DeviceInfo, so any other item type throws
        // ClassCastException.
        val arrays = (adapter.items[position] as DeviceList.DeviceInfo).deviceName
        val arrays1 =   (adapter.items[position] as DeviceList.DeviceInfo).sn
        val arrays2 =  (adapter.items[position] as DeviceList.DeviceInfo).latitude
        val arrays3 =  (adapter.items[position] as DeviceList.DeviceInfo).longitude
        val arrays4 =  (adapter.items[position] as DeviceList.DeviceInfo).height
        val arrays5 =  (adapter.items[position] as DeviceList.DeviceInfo).details
        // The lines are indented and framed by blank first and last lines; trimIndent at the
        // setMessage call strips the common indent and those blank lines.
        val arrays6 = "\n" +
                "                        地面站昵称：${arrays}\n" +
                "                        SN号：${arrays1}\n" +
                "                        设备位置：${arrays2}${arrays3}\n" +
                "                        安装高度：${arrays4}\n" +
                "                        安装位置描述：${arrays5}\n" +
                "                        "

        val  builder =   customStyleBuilder.setMessage(arrays6.trimIndent() ).setPositiveButton(getString(R.string.confirm)) { dialog, which ->
            closeDialog(
                dialog,
                which
            )
        }.setNeutralButton(getString(R.string.delete_device)) { dialog, which ->
            confirmDeleteDevice(
                adapter,
                position,
                dialog,
                which
            )
        }
        val alertDialog = builder.create()
        alertDialog.show()
        // -3 is the neutral (delete) button; it exists only after show(), so it is colored red
        // here.
        alertDialog.getButton(-3).setTextColor(Color.argb(0xFF, 0xFF, 0, 0))
    }

    private fun closeDialog(
        dialog: DialogInterface?,
        which: Int,
    ) {
        dialog?.dismiss()
    }

    /**
     * Reads the serial number before dismissing the details dialog, then opens the separate
     * confirmation dialog.
     */
    private fun confirmDeleteDevice(
        adapter: SimpleAdapter<*, *>,
        position: Int,
        dialog: DialogInterface?,
        which: Int,
    ) {
        val device = adapter.items[position] as DeviceList.DeviceInfo
        showDeleteDialog(device.sn)
        dialog?.dismiss()
    }

    private fun showDeleteDialog(sn: String) {
        val customStyleBuilder = CustomStyleBuilder(requireContext())
        val alertDialog =
            customStyleBuilder.setTitle(getString(R.string.delete_device_confirm)).setPositiveButton(getString(R.string.confirm)) { dialog, which ->
                deleteDevice(
                    sn,
                    dialog,
                    which
                )
            }.setNegativeButton(R.string.cancel) { dialog, which -> dismissDialog(dialog, which) }
                .create()
        alertDialog.show()
        // -1 is the positive (confirm) button, colored red after show() for the same reason as the
        // neutral one.
        alertDialog.getButton(-1).setTextColor(Color.argb(0xFF, 0xFF, 0, 0))
    }

    private fun dismissDialog(
        dialog: DialogInterface?,
        which: Int,
    ) {
        dialog?.dismiss()
    }

    private fun deleteDevice(
        sn: String,
        dialog: DialogInterface?,
        which: Int,
    ) {
        // Deletion is requested with the serial number only, and the dialog closes right away.
        getViewModel().deleteDrone(sn)
        dialog?.dismiss()
    }

    private fun getViewModel(): DeviceViewModel {
        return deviceViewModel
    }

    /**
     * Shared by the empty-success and error paths to show the empty_view layout.
     */
    private fun updateAdapterState() {
        deviceAdapter.setUseEmpty(true)
        deviceAdapter.setEmptyView(requireContext(), R.layout.empty_view)
    }
}
