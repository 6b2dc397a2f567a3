/*
 * Drives a Remote ID device's GATT setup screen: it connects by MAC address, shows the values the
 * device reports, lets the user pick new values and writes them back as one combined string.
 * Connection states arrive from GattViewModel's stateFlow, and the Connected branch copies device
 * values into the cached* fields. The user's pending choices live in the bind* and *Index fields,
 * and commitData concatenates them into a UasId write. After a fixed delay, bindWithServer
 * compares the cached fields against the pending ones and either asks the view model to complete
 * the bind or shows a tag error. Unbind, bind-result and auth events come back through three
 * LiveData observers registered in onViewCreated.
 */
package com.welvefen.safesky.feature.mydevice.gatt

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.core.model.rid.AstmFieldType
import com.welvefen.safesky.feature.mydevice.R
import com.lxj.xpopup.core.BasePopupView
import kotlinx.coroutines.launch
import unnamed.BaseBindingFragment
import unnamed.ConnectionState
import unnamed.DeviceViewModel
import unnamed.DialogStyle
import unnamed.DialogBuilder
import unnamed.LogUtils
import unnamed.LogLevels
import unnamed.OidGattBinding
import unnamed.PopupBuilder
import unnamed.ToastUtils
import unnamed.UasLabels
import unnamed.GattUiState as UiState

/**
 * Remote ID 设备的 GATT 配置页：连接设备、展示设备回读的字段，并写入 UAS 编号等字段。
 */
class OidGattFragment : BaseBindingFragment<OidGattBinding>() {

    private val gattViewModel: GattViewModel by viewModels()
    private val bindViewModel: DeviceViewModel by hiltNavGraphViewModels(R.id.my_device_graph)

    /**
     * Set in onStart from the "macAddressArgument" argument, or to an empty string when it is
     * absent; onStart skips this step when returning from the scan screen.
     */
    private lateinit var targetMacAddress: String
    /**
     * Set just before navigating to the scan screen, so the view teardown leaves the connection
     * alone and the next onStart does not connect again. onStart clears it on return.
     */
    private var navigatingAway = false  // 跳转到其他页面时置 true，onStart / onDestroyView 据此跳过连接与清理

    // ── 待写入设备的字段 ────────────────────────────────────────────────────
    private var bindRegistrationMark = "" // 待写入的实名登记标志
    /**
     * The pending bind* and *Index fields are overwritten with the device values by
     * onBindStateChanged and by a Success auth event, so user picks last only until the next such
     * event.
     */
    private var bindSerialNo = ""         // 待写入的唯一产品识别码
    private var operationCategoryIndex = 0  // 运行类别 0-3
    private var aircraftClassIndex = 0      // 航空器分类 0-4
    /**
     * Broadcast mode is 1-based (1 = BLE5, 2 = WIFI) and is used as items[index - 1]. The other
     * two indexes are 0-based and used directly as items[index].
     */
    private var broadcastModeIndex = 2      // 广播方式 1-2

    // ── 设备回读的当前值 ──────────────────────────────────────────────────
    private var cachedSerialNo = "6"
    /**
     * The cached* fields start at 6 or "6" and are replaced only in the Connected branch of
     * onUiStateChanged, or, for serial and mark, by a Success auth event. bindWithServer refuses
     * to bind while cachedUasId still equals "6".
     */
    private var cachedRegistrationMark = "6"
    private var cachedUasId = "6"
    private var cachedOperationCategory = 6
    private var cachedAircraftClass = 6
    private var cachedBroadcastMode = 6

    /**
     * Makes sure the unbind call in the Connected branch runs at most once per fragment instance,
     * even if a Connected state with bindFlag "1" arrives again.
     */
    private var hasUnbiner = false  // 是否已发起过解绑

    companion object {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle, so system back is intercepted only
        // while the fragment is active, and it navigates up like the back button does.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collection stops when the fragment drops below STARTED and starts again on the next
        // start, so UI updates run only while the fragment is visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                gattViewModel.stateFlow.collect { state -> onUiStateChanged(state) }
            }
        }
    }
    override fun onStart() {
        super.onStart()
        if (navigatingAway) {
            navigatingAway = false
            return
        }
        // If the argument is missing, connect is called with an empty address.
        targetMacAddress = arguments?.getString("macAddressArgument").orEmpty()
        gattViewModel.connect(targetMacAddress)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.n.setOnClickListener(::onIdTypeFieldClick)
        binding.B.setOnClickListener(::onUaTypeFieldClick)
        binding.b.setOnClickListener(::onBroadcastFieldClick)
        binding.w.setOnClickListener(::onSnFieldClick)
        binding.p.setOnClickListener(::onAircraftClassClick)
        binding.D.setOnClickListener(::onOperationCategoryClick)
        binding.d.setOnClickListener(::onBroadcastModeClick)
        binding.t.setOnClickListener(::onReselectDeviceClick)
        binding.m.setOnClickListener(::onBackClick)
        binding.F.setOnClickListener(::onFindDeviceClick)
        binding.f.setOnClickListener(::onResetClick)
        gattViewModel.bindLiveData.observe(viewLifecycleOwner, ::onUnbindEvent)
        binding.g.setOnClickListener(::onSaveClick)
        gattViewModel.resultLiveData.observe(viewLifecycleOwner, ::onBindCompleteEvent)
        // The scan screen sends back a "GattMark" string. It is bound together with the device's
        // UasId read during Connected. If the mark is null or empty, a toast appears instead.
        setFragmentResultListener("GattMark") { _, bundle ->
            val mark = bundle.getString("GattMark")
            if (!mark.isNullOrEmpty() && cachedUasId.isNotEmpty()) {
                gattViewModel.bindDevice(mark, cachedUasId)
            } else {
                ToastUtils.showMessage(this, "数据识别失败")
            }
        }
        gattViewModel.stateLiveData.observe(viewLifecycleOwner, ::onDeviceStateChanged)
    }

    override fun onDestroyView() {
        // When leaving for the scan screen, the view model's connection and state are kept, so the
        // page can resume without a fresh connect. Otherwise the view model is told to reconnect
        // and clear its state.
        if(!navigatingAway) {
            gattViewModel.reconnect()
            gattViewModel.clearState()
        }
        super.onDestroyView()
    }

    private fun onDeviceStateChanged(event: GattViewModel.GattEvent) {
        when (event) {
            is GattViewModel.GattEvent.Success -> {
                // The serial number and registration mark from the response become both the
                // pending and the cached values. A later bindWithServer then matches on these two
                // fields as long as the user has not changed them.
                val auth = event.bindDroneResponse
                binding.G.text = auth.serialNo
                binding.u.text = auth.registrationMarks
                // 同步认证数据，后续 commitData 使用
                bindSerialNo = auth.serialNo
                cachedSerialNo = bindSerialNo
                bindRegistrationMark = auth.registrationMarks
                cachedRegistrationMark = bindRegistrationMark
                val snDefault = binding.G.text
                val rmDefault = binding.u.text
                PopupBuilder(requireContext())
                    .confirm(
                        "提示", """
                        唯一产品识别码：$snDefault
                        实名登记标志：$rmDefault
                        """.trimIndent()
                    ) { }
                    .show()
            }
            is GattViewModel.GattEvent.Error -> ToastUtils.showMessage(this, event.errorMsg)
        }
    }

    // ── Click handlers ──────────────────────────────────────────────────────

    private fun onIdTypeFieldClick(v: View?) { gattViewModel.requestField(AstmFieldType.IdType) }
    private fun onUaTypeFieldClick(v: View?) { gattViewModel.requestField(AstmFieldType.UaType) }
    private fun onSnFieldClick(v: View?) { gattViewModel.requestField(AstmFieldType.SN) }
    private fun onBroadcastFieldClick(v: View?) { gattViewModel.requestField(AstmFieldType.BroadCast) }

    private fun onBroadcastModeClick(v: View?) { showBroadcastModeDialog() }
    private fun onAircraftClassClick(v: View?) { showAircraftClassDialog() }
    private fun onOperationCategoryClick(v: View?) { showOperationCategoryDialog() }

    private fun onReselectDeviceClick(v: View?) {
        navigatingAway = true
        findNavController().navigate(R.id.action_oid_to_scan)
    }

    private fun onFindDeviceClick(v: View?) {
        navigatingAway = true
        // The device list's "SN" is handed on, so the scan looks for that device.
        findNavController().navigate(R.id.action_oid_to_scan, arguments)
    }

    private fun onBackClick(v: View?) { findNavController().navigateUp() }

    private fun onResetClick(v: View?) { showResetDialog() }

    private fun onSaveClick(v: View?) {
        // Checks run in order and the first match shows the warning. Saving is refused when the
        // device's serial equals its UasId, or when either pending serial or mark is empty.
        when {
            cachedSerialNo == cachedUasId -> showIncompleteWarning()
            bindSerialNo.isEmpty() -> showIncompleteWarning()
            bindRegistrationMark.isEmpty() -> showIncompleteWarning()
            else -> showSummaryDialog()
        }
    }

    // ── 对话框 ────────────────────────────────────────────────────────────────

    private fun showBroadcastModeDialog() {
        val items = arrayOf("BLE5", "WIFI")
        // The list opens with index 0 (BLE5) preselected, so sel starts at 1 to match. Choosing
        // WIFI (which = 1) makes sel 2.
        var sel = 1 // BLE5 默认
        DialogBuilder(requireContext(), DialogStyle.b)
            .title("广播方式")
            .items(items, 0) { _, which -> sel = which + 1 }
            .positive(getString(R.string.confirm)) { _, _ ->
                broadcastModeIndex = sel
                // Because sel is 1-based, subtracting one maps it back to the array: for example 2
                // gives items[1], "WIFI".
                binding.c.text = items[broadcastModeIndex - 1]
            }
            .show()
    }

    private fun showAircraftClassDialog() {
        val items = arrayOf("微型无人驾驶航空器", "轻型无人驾驶航空器", "小型无人驾驶航空器", "中型无人驾驶航空器", "大型无人驾驶航空器")
        // Confirming without touching the list keeps index 0, the first class.
        var sel = 0
        DialogBuilder(requireContext(), DialogStyle.b)
            .title("民用无人驾驶航空器分类")
            .items(items, 0) { _, which -> sel = which }
            .positive(getString(R.string.confirm)) { _, _ ->
                aircraftClassIndex = sel
                binding.o.text = items[aircraftClassIndex]
            }
            .show()
    }

    private fun showOperationCategoryDialog() {
        val items = arrayOf("未定义", "开放类", "特定类", "审定类")
        var sel = 0
        DialogBuilder(requireContext(), DialogStyle.b)
            .title("民用无人驾驶航空器系统运行类别")
            .items(items, 0) { _, which -> sel = which }
            .positive(getString(R.string.confirm)) { _, _ ->
                operationCategoryIndex = sel
                binding.C.text = items[operationCategoryIndex]
            }
            .show()
    }

    /**
     * Reads the labels already on screen, so the summary shows what the user last picked or what
     * the device reported. Confirming starts commitData.
     */
    private fun showSummaryDialog() {
        val snDefault = binding.G.text
        val rmDefault = binding.u.text
        val opCategoryIndex2 = binding.C.text
        val uaType = binding.o.text
        val bcType = binding.c.text
        val hash = binding.x.text
        PopupBuilder(requireContext())
            .confirm("提示", """
                将以下信息注入到DroneId中:
                唯一产品识别码：$snDefault
                实名登记标志：$rmDefault
                系统运行类别：$opCategoryIndex2
                航空器分类：$uaType
                广播方式：$bcType
                序列号：$hash
                """.trimIndent()) { commitData() }.show()
    }

    private fun showResetDialog() {
        PopupBuilder(requireContext())
            .confirm("警告", "清除设备数据，恢复出厂设置") { onResetConfirmed() }
            .show()
    }

    private fun showWriteSuccessDialog() {
        DialogBuilder(requireContext())
            .title("提示")
            .message("注入成功，点击确定按钮返回我的设备")
            .positive("确定") { _, _ -> onWriteSuccessConfirmed() }
            .show()
    }

    private fun showWriteTagError() {
        DialogBuilder(requireContext())
            .title("提示")
            .message("数据注入标签失败")
            .positive("确定", null)
            .show()
    }

    private fun showUnbindSuccessDialog() {
        DialogBuilder(requireContext())
            .title("通知")
            .message("设备清除成功,点击确定返回我的设备")
            .positive("确定") { _, _ -> navigateAfterUnbind() }
            .show()
    }

    private fun showIncompleteWarning() {
        DialogBuilder(requireContext())
            .title("警告")
            .message("请先填写唯一产品识别码和实名登记标志")
            .positive("确定") { d, _ -> d.dismiss() }
            .show()
    }

    /**
     * Keeps strings of up to eight characters as they are and otherwise keeps only the last eight.
     * For example, "UAS1234567890" (13 characters) becomes "34567890".
     */
    private fun String.lastEightChars(): String {
        if (length <= 8) {
            return this
        }
        return takeLast(8)
    }

    private fun commitData() {
        // Fields are joined with no separators, with the three indexes as their decimal digits.
        // For example, serial "ABC", mark "UAS1234567890" and indexes 1, 2, 1 give
        // "ABC34567890121".
        val data = bindSerialNo + bindRegistrationMark.lastEightChars() + operationCategoryIndex + aircraftClassIndex + broadcastModeIndex
        val popup: BasePopupView = PopupBuilder(requireContext()).loading("数据正在写入中").show()
        val message = "getSupportedGattServices: commitData $data"
        val priority = LogLevels.currentPriority()
        // Uses the first stack frame outside the logging helpers as the log tag, or an empty tag
        // if none is found.
        val caller = Thread.currentThread().stackTrace.firstOrNull { !LogUtils.isInternalFrame(it) }
        LogUtils.log(priority, caller?.let { LogUtils.tagOf(it) } ?: "", message, null)
        // The write is sent before the loading popup's dismiss is scheduled. bindWithServer runs
        // after the 3000 ms delay, whether or not the device has answered by then.
        gattViewModel.writeField(AstmFieldType.UasId, data)
        // 3 秒后关闭加载框，再校验设备回读的数据
        popup.delayDismissWith(3000L) { bindWithServer() }
    }

    private fun onWriteSuccessConfirmed() {
        // Pops back to R.id.myDeviceFragment and keeps it on the stack.
        findNavController().popBackStack(R.id.myDeviceFragment, false)
    }

    /**
     * Sends "1" on the RESET field. The result comes back through the unbind LiveData, where
     * "UnBind" shows the success dialog.
     */
    private fun onResetConfirmed() { gattViewModel.writeField(AstmFieldType.RESET, "1") }

    private fun navigateAfterUnbind() {
        findNavController().popBackStack(R.id.myDeviceFragment, false)
    }

    // ── 事件回调 ──────────────────────────────────────────────────────────────

    private fun onBindCompleteEvent(event: String) {
        // Only the exact string "BindComplete" counts as success; any other value is shown as a
        // toast.
        if (event == "BindComplete") {
            showWriteSuccessDialog()
        } else {
            ToastUtils.showMessage(this, event)
        }
    }

    /** 设备回读值与待写入值一致时完成绑定，否则提示注入失败。 */
    private fun bindWithServer() {
        // All six fields must match. Device values are only refreshed by Connected states or auth
        // events, so if none arrived after the write, the comparison uses the values read earlier.
        if (cachedSerialNo == bindSerialNo && cachedRegistrationMark == bindRegistrationMark &&
            cachedOperationCategory == operationCategoryIndex && cachedAircraftClass == aircraftClassIndex &&
            cachedBroadcastMode == broadcastModeIndex && cachedUasId != "6"
        ) {
            gattViewModel.completeBind(
                cachedUasId, cachedSerialNo.trimStart('\u0000'), cachedRegistrationMark,
                cachedOperationCategory, cachedAircraftClass, cachedBroadcastMode,
            )
            return
        }
        showWriteTagError()
    }

    private fun onUnbindEvent(event: String) {
        if (event == "UnBind") showUnbindSuccessDialog() else ToastUtils.showMessage(this, event)
    }

    /** 绑定状态变化：切换按钮显隐，并以设备回读值重置待写入字段。 */
    private fun onBindStateChanged(isBound: Boolean) {
        // While bound, the reset button is shown and the find and reselect buttons are hidden;
        // while unbound, the reverse.
        binding.F.isVisible = !isBound
        binding.t.isVisible = !isBound
        binding.f.isVisible = isBound
        // Discards any unsaved picks, so after a bind state change the pending values equal the
        // device values. A save right after this writes back what the device already holds.
        bindSerialNo = cachedSerialNo
        bindRegistrationMark = cachedRegistrationMark
        operationCategoryIndex = cachedOperationCategory
        aircraftClassIndex = cachedAircraftClass
        broadcastModeIndex = cachedBroadcastMode
        val priority = LogLevels.currentPriority()
        val caller = Thread.currentThread().stackTrace.firstOrNull { !LogUtils.isInternalFrame(it) }
        LogUtils.log(priority, caller?.let { LogUtils.tagOf(it) } ?: "", "getSupportedGattServices: registrationMarks ", null)
    }

    // ── 连接状态处理 ──────────────────────────────────────────────────────────

    private fun onUiStateChanged(uiState: UiState) {
        when (uiState.state) {
            ConnectionState.Connecting -> {
                binding.k.isVisible = false
                binding.g.isVisible = false
                binding.i.isVisible = false
                binding.r.isVisible = true
                binding.h.isVisible = true
                binding.f.isVisible = false
                binding.h.text = getString(R.string.gatt_connecting)
            }
            ConnectionState.Connected -> {
                // The registration mark gets a "UAS" prefix here. The summary and commitData use
                // this prefixed form, although commitData then keeps only the last eight
                // characters.
                cachedSerialNo = uiState.data.serialNo
                cachedRegistrationMark = "UAS" + uiState.data.uasNumber
                cachedUasId = uiState.data.serialNumber
                // Empty codes fall back to 0, 0 and 2, the same defaults the pending fields start
                // with.
                cachedOperationCategory = if (uiState.data.operationCategoryCode.isEmpty()) 0 else uiState.data.operationCategoryCode.toInt()
                cachedAircraftClass = if (uiState.data.aircraftClassCode.isEmpty()) 0 else uiState.data.aircraftClassCode.toInt()
                cachedBroadcastMode = if (uiState.data.broadcastModeCode.isEmpty()) 2 else uiState.data.broadcastModeCode.toInt()

                val codesMessage = "cccccc" + uiState.data.operationCategoryCode + " " +
                        uiState.data.aircraftClassCode + " " + uiState.data.broadcastModeCode
                val codesPriority = LogLevels.currentPriority()
                val codesCaller = Thread.currentThread().stackTrace.firstOrNull { !LogUtils.isInternalFrame(it) }
                LogUtils.log(codesPriority, codesCaller?.let { LogUtils.tagOf(it) } ?: "", codesMessage, null)
                val valuesMessage = "$cachedSerialNo, $cachedRegistrationMark, $cachedUasId, $cachedOperationCategory, $cachedAircraftClass, $cachedBroadcastMode"
                val valuesPriority = LogLevels.currentPriority()
                val valuesCaller = Thread.currentThread().stackTrace.firstOrNull { !LogUtils.isInternalFrame(it) }
                LogUtils.log(valuesPriority, valuesCaller?.let { LogUtils.tagOf(it) } ?: "", valuesMessage, null)

                binding.k.isVisible = true
                binding.g.isVisible = true
                binding.i.isVisible = false
                binding.r.isVisible = true
                binding.h.isVisible = true
                binding.f.isVisible = true

                // Bind/unbind 状态变化时控制 UI
                bindViewModel.bindStatusLive.observe(viewLifecycleOwner, ::onBindStateChanged)

                binding.h.text = getString(R.string.gatt_connected)
                binding.G.text = uiState.data.serialNo
                // The codes are turned into display labels through UasLabels, while the cached
                // fields keep their numeric form.
                binding.C.text = UasLabels.getOperatorClass(uiState.data.operationCategoryCode)
                binding.o.text = UasLabels.getUavCategory(uiState.data.aircraftClassCode)
                binding.u.text = "UAS" + uiState.data.uasNumber
                binding.x.text = uiState.data.serialNumber
                binding.c.text = UasLabels.getModeName(uiState.data.broadcastModeCode)
                // 设备已绑定时，只发起一次解绑
                if (uiState.data.bindFlag == "1" && !hasUnbiner) {
                    hasUnbiner = true
                    gattViewModel.unbindDevice(cachedUasId, cachedSerialNo)
                }
            }
            ConnectionState.Disconnected -> {
                binding.k.isVisible = false
                binding.g.isVisible = false
                binding.i.isVisible = true
                binding.r.isVisible = false
                binding.h.isVisible = false
                binding.f.isVisible = false
            }
            ConnectionState.WriteFailed -> {
                // Write and read failures only show a dialog and do not change which views are
                // visible.
                DialogBuilder(requireContext()).message(getString(R.string.gatt_write_failed)).positive(getString(R.string.confirm), null).show()
            }
            ConnectionState.ReadFailed -> {
                DialogBuilder(requireContext()).message(getString(R.string.gatt_read_failed)).positive(getString(R.string.confirm), null).show()
            }
        }
    }
}
