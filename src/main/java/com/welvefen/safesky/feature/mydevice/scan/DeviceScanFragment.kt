/*
 * Scans for Bluetooth LE devices and lists them by address, optionally filtered to one target name
 * taken from the "SN" argument or the shared DeviceViewModel. Permissions are checked in
 * onViewCreated, and the scan starts there or after the permission result. Scan results flow
 * through scanCallback into onDeviceFound, which filters them, removes duplicates and updates the
 * list. A 15-second timeout coroutine stops the scan and, if the target is still missing, shows a
 * dialog to refresh or leave. The scanning flag, scanJob and the adapter's list are shared by
 * these steps. A tapped item is either returned as a fragment result under resultKey or stored in
 * the view model before opening the detail screen.
 */
package com.welvefen.safesky.feature.mydevice.scan

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.activityViewModelFactory
import unnamed.DeviceItem
import unnamed.DeviceViewModel
import unnamed.Log2
import unnamed.MessageUtils
import unnamed.NavIds
import com.google.android.material.dialog.MaterialAlertDialogBuilder as PromptDialogBuilder
import unnamed.SimpleAdapter
import unnamed.SummaryAdapter
import unnamed.BaseBindingFragment as ViewBindingFragment
import unnamed.WeatherListBinding

class DeviceScanFragment : ViewBindingFragment<WeatherListBinding>() {

    private lateinit var deviceListAdapter: SummaryAdapter
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Set only in startScan and cleared only in stopScan, so a second startScan is ignored and
     * stopScan does nothing while no scan runs.
     */
    private var scanning = false
    /**
     * Empty means list every device and let the scan run until the timeout; otherwise only devices
     * with exactly this name are kept.
     */
    private lateinit var targetDeviceName: String
    /**
     * Holds the timeout coroutine, not the Bluetooth scan itself.
     */
    private var scanJob: Job? = null
    /**
     * Lazy, because the navigation controller is only reachable once the fragment is attached;
     * scoping to the graph entry shares one DeviceViewModel across that graph's screens.
     */
    private val graphEntry by lazy { findNavController().getBackStackEntry(NavIds.deviceGraph) }
    private val viewModel by createViewModelLazy(
        DeviceViewModel::class,
        { graphEntry.viewModelStore },
        { graphEntry.defaultViewModelCreationExtras },
        { activityViewModelFactory(requireActivity(), graphEntry.defaultViewModelProviderFactory) }
    )

    
    /**
     * For example, a scan with no match runs 15000 ms before stopScan and onTargetNotFound are
     * called.
     */
    private val scanTimeoutMillis = 15000L // 15秒超时

    /**
     * Kept in a field so stopScan passes the same instance that startScan registered, which is how
     * Android identifies the scan to stop.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            result?.let {
                onDeviceFound(it.device)
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)

        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            MessageUtils.show(this@DeviceScanFragment, "BLE Scan failed with error code: $errorCode")
        }
    }

    private fun onDeviceFound(device: BluetoothDevice) {
        // Callbacks can arrive after the fragment is detached; in that case the result is dropped.
        val context = this.context ?: return
        // On Android 12 and later, reading device.name needs BLUETOOTH_CONNECT, so without it
        // every result is dropped silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return
            }
        }

        // 如果有目标设备名称，只添加匹配的设备
        if (targetDeviceName.isNotEmpty() && device.name != targetDeviceName) {
            return
        }

        // A copy is edited and passed to setList. A match by MAC address is skipped, because a
        // scan reports the same device many times.
        val currentList = deviceListAdapter.data.toMutableList()
        if (currentList.any { it.address == device.address }) {
            Log2.log("BleScanFragment", "Device already exists: ${device.name ?: "Unknown"} (${device.address})")
            return
        }

        // A null name can only get here when no target is set, because a target requires an exact
        // name match.
        val deviceName = device.name ?: "Unknown Device"
        currentList.add(DeviceItem(deviceName, device.address))
        deviceListAdapter.setList(currentList)
        
        // 更新标题显示发现设备
        binding.titleText.text = "发现设备"

        // 如果找到目标设备，停止扫描
        if (targetDeviceName.isNotEmpty() && device.name == targetDeviceName) {
            // Stopping here also cancels the timeout, so the not-found dialog is never shown for
            // this scan.
            stopScan()
        }
    }

    /**
     * Android 12 and later needs three permissions, earlier versions only fine location, and all
     * of them must be granted.
     */
    private fun hasAllPermissions(): Boolean {
        val required = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        return required.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }
    }

    private fun cancelTimeoutJob() {
        scanJob?.cancel()
    }

    /**
     * Without a target, the timeout only stops the scan and the list is left as it is.
     */
    private fun onTargetNotFound() {
        // 检查是否已经找到目标设备
        if (targetDeviceName.isNotEmpty()) {
            val foundTarget = deviceListAdapter.data.any { it.name == targetDeviceName }
            if (!foundTarget) {
                // 清空列表
                deviceListAdapter.setList(mutableListOf())
                showNotFoundDialog()
            }
        }
    }

    private fun startTimeoutTimer() {
        // Cancelling first means a restart from the refresh button never leaves two timers
        // running.
        scanJob?.cancel()
        scanJob = lifecycleScope.launch {
            delay(scanTimeoutMillis)
            // stopScan cancels scanJob, which is this coroutine, but nothing suspends after it, so
            // onTargetNotFound still runs.
            stopScan()
            onTargetNotFound()
        }
    }

    /**
     * The detail screen receives the MAC address under "macAddressArgument".
     */
    private fun navigateToDetail(macAddress: String) {
        val bundle = android.os.Bundle().apply {
            putString("macAddressArgument", macAddress)
        }
        findNavController().navigate(NavIds.deviceDetail, bundle)
    }

    /**
     * Uses the same permission set as hasAllPermissions; the answer arrives in onPermissionResult.
     */
    private fun requestBluetoothPermissions() {
        val required = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        permissionLauncher.launch(required)
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must either go back or
     * refresh.
     */
    private fun showNotFoundDialog() {
        PromptDialogBuilder(requireContext())
            .setTitle("提示")
            .setMessage("未搜到指定设备")
            .setCancelable(false)
            .setNegativeButton("返回") { dialog, which ->
                onBackClicked(dialog, which)
            }
            .setPositiveButton("刷新") { dialog, which ->
                onRefreshClicked(dialog, which)
            }
            .create()
            .show()
    }

    /**
     * Created as a field initializer so it is registered before the fragment starts, as the
     * Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ::onPermissionResult
    )

    /**
     * With no adapter or Bluetooth turned off, this returns with no timer and no dialog, and the
     * title is not changed.
     */
    private fun startScan() {
        val adapter = bluetoothAdapter ?: return
        if (!adapter.isEnabled) return

        // BLUETOOTH_SCAN is a runtime permission only from Android 12 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            // The permission result calls startScan again once the permission is granted.
            requestBluetoothPermissions()
            return
        }

        if (adapter.bluetoothLeScanner == null || scanning) {
            return
        }
        
        binding.titleText.text = "正在搜索设备"

        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) // 低延迟模式
            .build()
            
        // The flag is set before the scan starts and the timer after it, so a timeout always finds
        // scanning true and stops the scan.
        scanning = true
        bluetoothAdapter?.bluetoothLeScanner?.startScan(null, settings, scanCallback)
        startTimeoutTimer()
    }

    private fun stopScan() {
        if (scanning) {
            cancelTimeoutJob()
            // If BLUETOOTH_SCAN has since been revoked, the stop call is skipped, but the flag is
            // still cleared.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
            }
            scanning = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 从传入的argument中获取SN参数
        val receivedArguments = arguments
        // Without an "SN" argument, the device last picked in the shared view model becomes the
        // filter.
        targetDeviceName = receivedArguments?.getString("SN") ?: viewModel.selectedId

        // Bound to this fragment's lifecycle, so back pops the navigation stack only while this
        // screen is alive.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressed = ::onBackPressed)
    }

    override fun onPause() {
        super.onPause()
        // This also cancels the timeout. Nothing here restarts the scan on resume; a new scan
        // starts only through onViewCreated, a permission result or refresh.
        stopScan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter can be null on hardware without Bluetooth, and startScan then returns at
        // once.
        bluetoothAdapter = (requireActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)

        // Must be set before startScan, since onDeviceFound and onTargetNotFound read this
        // lateinit field.
        deviceListAdapter = SummaryAdapter()
        binding.recyclerView.adapter = deviceListAdapter
        deviceListAdapter.setOnItemClickListener(::onDeviceItemClick)

        // Check permissions before scanning
        if (hasAllPermissions()) {
            startScan()
        } else {
            requestBluetoothPermissions()
        }
    }

    private fun onNavigationClick(view: View) {
        findNavController().navigateUp()
    }

    private fun onBackPressed(callback: OnBackPressedCallback) {
        findNavController().popBackStack()
    }

    private fun onPermissionResult(map: Map<String, Boolean>) {
        // An empty map, as returned when the request is interrupted, still leads to startScan,
        // which checks BLUETOOTH_SCAN again itself.
        if (map.isEmpty()) {
            startScan()
            return
        }
        // A single denied permission shows a message and no scan is started.
        for ((_, isGranted) in map) {
            if (!isGranted) {
                MessageUtils.show(this, "Bluetooth permissions denied")
                return
            }
        }
        startScan()
    }

    private fun onDeviceItemClick(baseQuickAdapter: SimpleAdapter<*, *>, view: View, i: Int) {
        // The position indexes the adapter's current data; DeviceItem is the only type
        // onDeviceFound puts there.
        val deviceItem = baseQuickAdapter.data[i] as DeviceItem
        // Opened by an add screen's scan button (resultKey from the graph): the name goes back to it.
        arguments?.getString("resultKey")?.let { key ->
            parentFragmentManager.setFragmentResult(key, Bundle().apply { putString(key, deviceItem.name) })
            findNavController().navigateUp()
            return
        }

        // 将选中的设备信息保存到共享ViewModel
        viewModel.selectedId = deviceItem.name

        // 导航到设备详情页面
        navigateToDetail(deviceItem.address)
    }

    /**
     * The list was cleared in onTargetNotFound, so the new scan starts from an empty list with a
     * fresh timer.
     */
    private fun onRefreshClicked(di: DialogInterface, i: Int) {
        di.dismiss()
        startScan() // 重新开始扫描
    }

    private fun onBackClicked(di: DialogInterface, i: Int) {
        // Navigation happens first and the dialog is dismissed afterwards.
        findNavController().navigateUp()
        di.dismiss()
    }


}
