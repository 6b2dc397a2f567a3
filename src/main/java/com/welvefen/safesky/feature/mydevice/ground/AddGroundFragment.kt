/*
 * Screen for adding a ground device. When the view is created it requests a location fix; the fix
 * stores latitude and longitude, sends altitude and a geocoded address line to GroundViewModel,
 * and shows the coordinates. The altitude and location rows open dialogs that overwrite those same
 * view-model values, and their LiveData observers redraw the texts. The name field is filled from
 * a fragment result sent under key "Ground". Save passes the description, name and current
 * coordinates to addDevice, and the view model's events either navigate up on success or show the
 * error as a toast.
 */
package com.welvefen.safesky.feature.mydevice.ground

import android.content.DialogInterface
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.R
import com.welvefen.safesky.databinding.FragmentAddGroundBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.king.location.LocationClient
import android.util.Log as Logger
import java.io.IOException
import unnamed.BaseBindingFragment
import unnamed.callerTag
import unnamed.isLoggerFrame as isLogFrame
import unnamed.printLog

class AddGroundFragment : BaseBindingFragment<FragmentAddGroundBinding>() {
    private val viewModel by viewModels<GroundViewModel>()

    // 设备经纬度
    var latitude: Double = 0.0
    /**
     * Only the location listener writes this field and latitude above, and onSaveClick reads them.
     * Both stay 0.0 until the first fix arrives, so a save before then sends 0.0, 0.0.
     */
    var longitude: Double = 0.0

    // 获取当前位置
    private val locationClient by lazy { LocationClient(requireContext()) }

    // 地址获取工具
    private val geocoder by lazy { Geocoder(requireContext()) }

    private fun onBackPressed() {
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle and added disabled (false), so it does
        // not take over the back press by itself; onBackPressed runs only once the callback is
        // enabled.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            false
        ) {
            onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping here ends updates together with the view, because the location listener writes
        // to binding.coordinateText.
        locationClient.stopLocation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Options and listeners must be set before startLocationUpdates starts the client.
        setUpLocationClient()
        startLocationUpdates()

        binding.navigateButton.setOnClickListener {
            onNavigateClick(it)
        }

        // 名称获取
        setFragmentResultListener("Ground") { requestKey, bundle ->
            onNameResultReceived(requestKey, bundle)
        }
        // 返回点击事件
        binding.toolbar.setNavigationOnClickListener {
            onBackClick(it)
        }
        // 高度 观察数据变化
        viewModel.altitude.observe(viewLifecycleOwner) {
            setAltitudeText(it)
        }
        // 名称 观察数据变化
        viewModel.name.observe(viewLifecycleOwner) {
            setAddressText(it)
        }
        // 设置高度点击事件
        binding.altitudeRow.setOnClickListener {
            onAltitudeRowClick(it)
        }
        // 设置位置点击事件
        binding.locationRow.setOnClickListener {
            onLocationRowClick(it)
        }
        // 保存按钮点击事件
        binding.saveButton.setOnClickListener {
            onSaveClick(it)
        }
        // 观察状态变化，用以处理结果
        viewModel.events.observe(viewLifecycleOwner) {
            onUiEventReceived(it)
        }
    }

    private fun onNavigateClick(view: View) {
        findNavController().navigate(R.id.action_ground_to_scan)
    }


    private fun onBackClick(view: View) {
        findNavController().navigateUp()
    }

    private fun onNameResultReceived(requestKey: String, bundle: Bundle) {
        // Fills the name field from the result sent under key "Ground". A missing string gives
        // setText(null), which leaves the field empty.
        binding.nameInput.setText(bundle.getString("Ground"))
    }

    private fun onUiEventReceived(event: GroundViewModel.ActionState) {
        when (event) {
            is GroundViewModel.ActionState.Success -> {
                // Success closes this screen. Error only shows its message and keeps the form for
                // another try.
                findNavController().navigateUp()
            }
            is GroundViewModel.ActionState.Error -> {
                Toast.makeText(
                    requireContext(),
                    event.errorMsg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun setAddressText(address: String?) {
        binding.addressText.setText(address)
    }

    private fun setAltitudeText(altitude: Double) {
        // toInt truncates toward zero, so 123.9 shows as "123m".
        binding.altitudeText.setText("${altitude.toInt()}m")
    }

    private fun onSaveClick(view: View) {
        val description = binding.descriptionInput.text.toString()
        val name = binding.nameInput.text.toString()
        // Saving goes ahead when either field has text, so a name with a blank description (or the
        // reverse) still saves; only two empty fields show the toast.
        if (description.isNotEmpty() || name.isNotEmpty()) {
            viewModel.addDevice(description, name, longitude, latitude)
        } else {
            Toast.makeText(
                requireContext(),
                "数据不可为空",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun onAltitudeDialogConfirm(
        etv: TextInputEditText,
        til: TextInputLayout,
        dialogInterface: DialogInterface?,
        result: Int
    ) {
        etv.text?.toString()?.let {
            if (it.isNotEmpty()) {
                // 设置高度为输入值
                it.toDoubleOrNull()?.let { value -> viewModel.setAltitude(value) }
            } else {
                dialogInterface?.dismiss()
            }
        }
        dialogInterface?.dismiss()
    }

    private fun onLocationRowClick(view: View) {
        showLocationDialog()
    }

    private fun onAltitudeRowClick(view: View) {
        showAltitudeDialog()
    }

    private fun onNameDialogConfirm(
        etv: TextInputEditText,
        til: TextInputLayout,
        dialogInterface: DialogInterface?,
        result: Int
    ) {
        // Empty input keeps the current name. Non-empty input replaces any address the geocoder
        // set, since both go through setName.
        etv.text?.toString()?.let {
            if (it.isNotEmpty()) {
                // 设置名称为输入值
                viewModel.setName(it)
            } else {
                dialogInterface?.dismiss()
            }
        }
        dialogInterface?.dismiss()
    }

    private fun showAltitudeDialog() {
        // The view is inflated without a parent because the dialog supplies its own container. The
        // watcher caps the input before confirm reads it.
        val view = layoutInflater.inflate(R.layout.dialog_altitude, null)
        val etv = view.findViewById<TextInputEditText>(R.id.altitude_edit_text)
        val til = view.findViewById<TextInputLayout>(R.id.altitude_input_layout)
        // 添加输入框监听
        etv.addTextChangedListener(AltitudeInputWatcher(til, etv))
        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.DialogTheme)
            .setTitle("高度")
            .setView(view)
            .setPositiveButton(getString(R.string.confirm)) { dialogInterface, result ->
                onAltitudeDialogConfirm(etv, til, dialogInterface, result)
            }.create()
        dialog.show()
    }

    private fun showLocationDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_location, null)
        val etv = view.findViewById<TextInputEditText>(R.id.location_edit_text)
        val til = view.findViewById<TextInputLayout>(R.id.location_input_layout)
        // 添加输入框监听
        etv.addTextChangedListener(NameInputWatcher(til, etv))
        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.DialogTheme)
            .setTitle("位置")
            .setView(view)
            .setPositiveButton(getString(R.string.confirm)) { dialogInterface, result ->
                onNameDialogConfirm(etv, til, dialogInterface, result)
            }.create()
        dialog.show()
    }

    /**
     * Sets up a one-shot request with the minimum time of 10000 passed to setMinTime, then
     * registers the fix and error listeners. startLocationUpdates depends on this having run
     * first.
     */
    private fun setUpLocationClient() {
        // 设置位置请求服务选项
        locationClient.getLocationOption()
            .setAccuracy(1)
            .setPowerRequirement(1)
            .setOnceLocation(true)
            .setMinTime(10000)
            .let { locationClient.setLocationOption(it) }
        // 设置位置监听
        locationClient.setOnLocationListener { location ->
            // 测试
            val message = "测试：$location ${location.longitude} ${location.latitude}"
            // 以第一个非日志工具的调用栈帧生成日志标签
            val caller = Thread.currentThread().stackTrace.firstOrNull { !isLogFrame(it) }
            // The tag falls back to an empty string when every stack frame is a logging frame.
            printLog(Logger.DEBUG, caller?.let { callerTag(it) } ?: "", message, null)
            latitude = location.latitude
            longitude = location.longitude
            // Altitude goes to the view model, and its observer renders the value through
            // setAltitudeText.
            location.altitude.let {
                viewModel.setAltitude(it)
            }
            // 获取经纬度对应地址
            try {
                // Asks for at most one address and uses its first address line as the name, which
                // the name observer shows in addressText. Only IOException is caught, so a failed
                // lookup logs a warning and the coordinates are still shown below.
                geocoder.getFromLocation(location.latitude,location.longitude,1)?.let {
                    if (it.isNotEmpty()) {
                        viewModel.setName(it[0].getAddressLine(0))
                    }
                }
            } catch (e: IOException) {
                printLog(Logger.WARN, caller?.let { callerTag(it) } ?: "", "getFromLocation failed: $e", null)
            }
            // This runs after geocoding, so the coordinate text appears only once the lookup has
            // returned or failed.
            binding.coordinateText.setText("$latitude,$longitude")
        }
        locationClient.setOnExceptionListener { errorCode, e ->
            val message = "onException(errorCode = $errorCode, e = $e)"
            val caller = Thread.currentThread().stackTrace.firstOrNull { !isLogFrame(it) }
            printLog(Logger.DEBUG, caller?.let { callerTag(it) } ?: "", message, null)
            // Failures are only logged and shown as a toast; latitude and longitude keep their
            // previous values.
            Toast.makeText(
                requireContext(),
                "获取当前定位失败",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun startLocationUpdates() {
        // Stopping a running client first makes this call a restart rather than a second start.
        if (locationClient.isStarted) locationClient.stopLocation()
        val caller = Thread.currentThread().stackTrace.firstOrNull { !isLogFrame(it) }
        printLog(Logger.INFO, caller?.let { callerTag(it) } ?: "", "测试：开始定位", null)
        locationClient.startLocation()
    }
}
