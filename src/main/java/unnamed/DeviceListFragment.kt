/*
 * Shows the user's devices in a list through DeviceListAdapter, with a DeviceViewModel scoped to
 * the device navigation graph. Tapping a row opens an options dialog that dismisses, navigates to
 * the bind screen with the row's SN, or asks for confirmation before unbinding through the view
 * model. States from droneIdTags go to BindStatusCollector, which calls back into deviceAdapter
 * and reloadDevices.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class DeviceListFragment : BaseBindingFragment<DeviceListBinding>() {
    /**
     * Lazy because the nav controller is only reachable once the fragment is attached; it resolves
     * the deviceGraph entry that owns the view model.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(NavIds.deviceGraph)
    }

    /**
     * Scoped to the deviceGraph back stack entry, so the instance outlives this fragment and is
     * shared with other destinations scoped to that entry.
     */
    private val viewModel: DeviceViewModel by viewModels(
        { backStackEntry },
        { backStackEntry.defaultViewModelCreationExtras },
        {
            activityViewModelFactory(
                requireActivity(),
                backStackEntry.defaultViewModelProviderFactory
            )
        }
    )
    /**
     * Set in onViewCreated; BindStatusCollector reads it, so collection must not start before this
     * assignment.
     */
    lateinit var deviceAdapter: DeviceListAdapter

    private fun bindDevice(
        u: SimpleAdapter<*, *>,
        i: Int,
        di: DialogInterface?
    ) {
        // Assumes every adapter item is a DeviceInfo; any other type throws ClassCastException
        // here.
        val item = u.items[i] as DeviceList.DeviceInfo
        val args = Bundle().apply {
            putString("SN", item.sn)
        }
        // A missing bind status is passed on as 0.
        val iBind= item.bindStatus
        if (iBind!=null) {
            viewModel.setBindStatus(iBind.toInt())
        }else{
            viewModel.setBindStatus(0)
        }
        findNavController().navigate(NavIds.bindDevice, args)
        di?.dismiss() // 关闭对话框
    }
    private fun unbindDevice(
        u: SimpleAdapter<*, *>,
        i: Int,
        di: DialogInterface?
    ) {
        val item = u.items[i] as DeviceList.DeviceInfo
        // Unbinding is not done here: a second confirmation dialog is opened and this one is
        // closed.
        confirmUnbind(item.sn)
        di?.dismiss() // 关闭对话框
    }

    private fun showDeviceOptions(u: SimpleAdapter<*, *>, view: View, i: Int) {
        val item = u.items[i] as DeviceList.DeviceInfo
        val message = """
                    标签昵称：${item.deviceName}
                    SN号：${item.sn}
                    """.trimIndent()

        val dialog = MaterialAlertDialogBuilder(
            requireContext(),
            Styles.dialogTheme
        )
            .setTitle(getString(Strings.deviceOptionsTitle))
            .setMessage(message)
            .setPositiveButton(getString(Strings.ok)) { di, _ -> dismissDialog(di) }
            .setNegativeButton(getString(Strings.bind)) { di, _ -> bindDevice(u,i,di) }
            .setNeutralButton("解绑") { di, _ -> unbindDevice(u,i,di) }
            .create()

        dialog.show()
        // getButton is called after show() because the dialog's buttons do not exist before then.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            .setTextColor(Color.argb(255, 255, 0, 0)) // 红色
    }

    private fun dismissDialog(di: DialogInterface?) {
        di?.dismiss()
    }

    private fun cancelDialog(di: DialogInterface?) {
        di?.dismiss()
    }

    private fun unbindSn(sn: String,di: DialogInterface?) {
        // Only reached from the confirmation dialog's positive button.
        viewModel.deleteDrone(sn)
        di?.dismiss()
    }

    fun confirmUnbind(sn:String) {
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(Strings.unbindConfirmTitle))
            .setPositiveButton(getString(Strings.ok)) { di, _ -> unbindSn(sn,di) }
            .setNegativeButton(Strings.cancel) { di, _ -> cancelDialog(di) }
            .create()

        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(Color.argb(255, 255, 0, 0)) // 红色
    }

    /**
     * Called by BindStatusCollector for empty results and errors.
     */
    fun reloadDevices(){
        deviceAdapter.setEmptyViewEnable(true)
        deviceAdapter.setEmptyViewLayout(requireContext(), Layouts.emptyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        deviceAdapter = DeviceListAdapter()
        binding.recyclerView.adapter = deviceAdapter

        deviceAdapter.setOnItemClickListener { u, v, i ->
            showDeviceOptions(u, v, i)
        }

        // Requested once per view creation, before collection starts; repeatOnLifecycle then
        // restarts collection with a fresh BindStatusCollector each time the view reaches STARTED
        // and cancels it when the view stops.
        viewModel.fetchDroneIdTags()
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.droneIdTags.collect(BindStatusCollector(this@DeviceListFragment))
            }
        }

    }

}
