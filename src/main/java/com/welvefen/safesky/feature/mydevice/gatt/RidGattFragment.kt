/*
 * Shows and edits the Remote ID fields of one Bluetooth device over GATT, through a GattViewModel
 * that owns the connection and its state. The device address comes from the fragment arguments and
 * is passed to connect on each start. Every state the view model emits while the fragment is
 * started goes to renderUiState, which switches between the connecting, connected and disconnected
 * layouts and fills in the field labels. Tapping a field's button asks the view model to read that
 * field, tapping its row opens a dialog whose confirmed value goes to writeField, and read or
 * write failures come back as states shown in alert dialogs.
 */
package com.welvefen.safesky.feature.mydevice.gatt

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.core.model.rid.AstmFieldType
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.umeng.umcrash.UMCrash
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.activity.OnBackPressedCallback
import unnamed.BaseBindingFragment
import unnamed.CheckDigitCalculator
import unnamed.DetailScreenBinding
import unnamed.ConnectionState as GattConnectionState
import unnamed.GattUiState
import unnamed.IdRes
import unnamed.LayoutRes
import unnamed.Log2
import unnamed.StringRes
import unnamed.StyleRes
import unnamed.UasLabels

class RidGattFragment : BaseBindingFragment<DetailScreenBinding>() {

    companion object {
        private val TAG = RidGattFragment::class.java.simpleName
    }

    /**
     * Scoped to this fragment by viewModels(), so the connection state belongs to the fragment
     * rather than to its view and survives configuration changes.
     */
    private val viewModel: GattViewModel by viewModels()
    /**
     * Assigned in onStart just before connect is called, and falls back to an empty string when
     * the argument is missing; reading it before the first onStart would throw.
     */
    private lateinit var targetMacAddress: String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with the fragment as lifecycle owner, so the callback only takes back presses
        // while the fragment is at least started and is removed when the fragment is destroyed.
        // Back navigates to backDestination and pops up to popUpToDestination inclusively, which
        // is the same route the toolbar click takes.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().navigate(
                        IdRes.backDestination,
                        null,
                        NavOptions.Builder().setPopUpTo(IdRes.popUpToDestination, true).build()
                    )
                }
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collection starts each time the fragment reaches STARTED and is cancelled on stop, so
        // the view is never updated while the fragment is hidden. renderUiState uses binding,
        // which relies on STARTED coming after onViewCreated.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { gattUiState ->
                    renderUiState(gattUiState)
                    Log2.info(TAG, "getSupportedGattServices handleUiState: $gattUiState")
                }
            }
        }
    }

    /**
     * Calls reconnect and then clearState on the view model, which outlives the view, before the
     * base class tears the view down.
     */
    override fun onDestroyView() {
        viewModel.reconnect()
        viewModel.clearState()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Read again on every start, so returning to the fragment calls connect again with the
        // same address.
        targetMacAddress = arguments?.getString("macAddressArgument") ?: ""
        viewModel.connect(targetMacAddress)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Each field has two controls: its button asks the device to read the field, and its
            // surrounding row opens the matching edit dialog. OperatorId edits go through a
            // chooser between a general format and an EU format, and SN has only the read action.
            chipButton.setOnClickListener { viewModel.requestField(AstmFieldType.UasId) }
            chipContainer.setOnClickListener { showFieldEditDialog(AstmFieldType.UasId) }
            cardButton.setOnClickListener { viewModel.requestField(AstmFieldType.IdType) }
            footerLayout.setOnClickListener { showIdTypeDialog() }
            panelButton.setOnClickListener { viewModel.requestField(AstmFieldType.UaType) }
            chipLayout.setOnClickListener { showUavTypeDialog() }
            footerButton.setOnClickListener { viewModel.requestField(AstmFieldType.OperatorId) }
            toolbarLayout.setOnClickListener { showVerificationMethodDialog() }
            panelLayout.setOnClickListener { viewModel.requestField(AstmFieldType.SN) }
            toolbar.setOnClickListener {
                findNavController().navigate(
                    IdRes.backDestination,
                    null,
                    NavOptions.Builder().setPopUpTo(IdRes.popUpToDestination, true).build()
                )
            }
            // Confirmation needs both the aircraft category label and the registration type label
            // to show something other than the "--" placeholder. Otherwise only a short toast
            // appears.
            firstButton.setOnClickListener {
                if (panelLabel.text != "--" && cardTitle.text != "--") {
                    showConfirmDialog()
                } else {
                    Toast.makeText(requireContext(), getString(StringRes.incompleteInfoToast), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun renderUiState(state: GattUiState) {
        with(binding) {
            // WriteFailed and ReadFailed only show an alert, leaving visibility and labels as the
            // previous state set them.
            when (state.state) {
                GattConnectionState.Connecting -> {
                    scrollView.visibility = View.GONE
                    firstButton.visibility = View.GONE
                    detailsLayout.visibility = View.GONE
                    iconImage.visibility = View.VISIBLE
                    headerText.visibility = View.VISIBLE
                    headerText.text = getString(StringRes.connectingStatus)
                }
                // Connected shows the field list and the confirm button, and refreshes every label
                // from state.info on each emission.
                GattConnectionState.Connected -> {
                    scrollView.visibility = View.VISIBLE
                    firstButton.visibility = View.VISIBLE
                    detailsLayout.visibility = View.GONE
                    iconImage.visibility = View.VISIBLE
                    headerText.visibility = View.VISIBLE
                    headerText.text = getString(StringRes.connectedStatus)
                    // Values with characters outside the allowed set are shown as "--"
                    val name = state.info.uasId
                    // Every character must be NUL, a space, a letter or digit, an underscore, a
                    // dot or a hyphen, and one character outside that set replaces the whole value
                    // with "--". For example, "AB-1.2" is shown as it is and "AB#1" as "--". An
                    // empty string passes, because all is true when there are no characters.
                    val chipName = if (name.toCharArray().all {
                            it == '\u0000' || it == ' ' || it.isLetterOrDigit() || it == '_' || it == '.' || it == '-'
                        }) name else "--"
                    chipLabel.text = chipName
                    panelLabel.text = UasLabels.getAircraftCategory(state.info.uaType)
                    cardTitle.text = UasLabels.getRegistrationType(state.info.idType)
                    val serial = state.info.operatorId
                    // Each Connected render schedules this. Three seconds later it writes the
                    // operator ID to a UMCrash custom log as a character list, so "A1" becomes
                    // "[A, 1]". The coroutine is cancelled if the fragment is destroyed first.
                    lifecycleScope.launch {
                        delay(3000)
                        UMCrash.generateCustomLog("Operator ID", serial.toCharArray().contentToString())
                    }
                    // Uses the same character filter as the UAS ID above.
                    footerLabel.text = if (serial.toCharArray().all {
                            it == '\u0000' || it == ' ' || it.isLetterOrDigit() || it == '_' || it == '.' || it == '-'
                        }) serial else "--"
                    // The serial number is shown without any character filtering.
                    toolbarTitle.text = state.info.sn
                }

                // Disconnected hides the field list, the confirm button and the status header, and
                // shows detailsLayout instead.
                GattConnectionState.Disconnected -> {
                    scrollView.visibility = View.GONE
                    firstButton.visibility = View.GONE
                    detailsLayout.visibility = View.VISIBLE
                    iconImage.visibility = View.GONE
                    headerText.visibility = View.GONE
                }

                GattConnectionState.WriteFailed -> {
                    MaterialAlertDialogBuilder(requireContext())
                        .setMessage(getString(StringRes.writeFailedMessage))
                        .setPositiveButton(getString(StringRes.dialogPositive), null)
                        .show()
                }

                GattConnectionState.ReadFailed -> {
                    MaterialAlertDialogBuilder(requireContext())
                        .setMessage(getString(StringRes.readFailedMessage))
                        .setPositiveButton(getString(StringRes.dialogPositive), null)
                        .show()
                }
            }
        }
    }

    private fun showIdTypeDialog() {
        // Starts at 0 to match the preselected first item, so confirming without touching the list
        // writes position 0. The position is written as a decimal string, so the fourth entry
        // becomes "3".
        var selectedRegistrationTypePosition = 0
        MaterialAlertDialogBuilder(requireContext(), StyleRes.dialogTheme)
            .setTitle("识别码类型")
            .setSingleChoiceItems(
                UasLabels.getRegistrationTypes(),
                0
            ) { _, which -> selectedRegistrationTypePosition = which }
            .setPositiveButton(getString(StringRes.dialogPositive)) { _, _ ->
                viewModel.writeField(
                    AstmFieldType.IdType,
                    selectedRegistrationTypePosition.toString()
                )
            }
            .show()
    }

    fun showUavTypeDialog() {
        // The chosen position is converted by UasLabels.intToHexDigit before writing, whereas the
        // ID type dialog writes the plain decimal position.
        var selectedAircraftCategoryPosition = 0
        MaterialAlertDialogBuilder(requireContext(), StyleRes.dialogTheme)
            .setTitle("无人机类型")
            .setSingleChoiceItems(
                UasLabels.getAircraftCategories(),
                0
            ) { _, which -> selectedAircraftCategoryPosition = which }
            .setPositiveButton(getString(StringRes.dialogPositive)) { _, _ ->
                viewModel.writeField(
                    AstmFieldType.UaType,
                    UasLabels.intToHexDigit(selectedAircraftCategoryPosition)
                )
            }
            .show()
    }

    /**
     * Editor for the EU-format operator ID. The builder gets null listeners and the real click
     * handlers are installed in onShow. This keeps the dialog open when validation fails, because
     * the builder's own button handling dismisses on every click.
     */
    fun showEuOperatorIdDialog() {
        // 通过MaterialAlertDialogBuilder创建对话框
        MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle("修改无人机操控员注册号")
            setPositiveButton("保存", null)
            setNegativeButton("取消", null)
            setView(LayoutRes.euOperatorIdDialog)

            create().also { dialog ->
                dialog.setOnShowListener {
                    val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    val editText = dialog.findViewById<TextInputEditText>(IdRes.euOperatorIdEditText)
                    val editLayout = dialog.findViewById<TextInputLayout>(IdRes.euOperatorIdInputLayout)
                    // requireNotNull throws IllegalArgumentException, which is caught below. If
                    // any of the four widgets is missing, no listeners are attached and the
                    // buttons keep their default dismiss-only behaviour.
                    try {
                        requireNotNull(positiveButton)
                        requireNotNull(negativeButton)
                        requireNotNull(editText)
                        requireNotNull(editLayout)
                        editText.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                editLayout.error = ""
                                editLayout.isErrorEnabled = false
                                // Trims only when a single change inserts more characters than the
                                // counter maximum. With a maximum of 20, pasting 25 characters
                                // after 5 existing ones gives start 5, end 30 and excess 10, and
                                // deletes positions 20 to 30, which leaves 20 characters.
                                if (count > editLayout.counterMaxLength) {
                                    val end = start + count
                                    val excess = editText.length() - editLayout.counterMaxLength
                                    // maxOf keeps the deletion inside the inserted range, so text
                                    // that was there before the paste is never removed.
                                    editText.text?.delete(maxOf(start, end - excess), end)
                                }
                            }

                            override fun afterTextChanged(s: Editable?) {
                            }
                        })
                        positiveButton.setOnClickListener {
                            val verificationCode = editText.text?.toString()
                            if (verificationCode == null) {
                                Log2.error(TAG, "EditText is null.")
                                dialog.dismiss()
                                return@setOnClickListener
                            }
                            // A failed check-digit test marks the field with an error and returns
                            // without dismissing the dialog, and the watcher clears the error on
                            // the next edit.
                            if (!CheckDigitCalculator.isValid(verificationCode)) {
                                editLayout.isErrorEnabled = true
                                editLayout.error = "验证失败"
                                return@setOnClickListener
                            }
                            // Only the part before the last hyphen is written, so "ABC123-XYZ"
                            // writes "ABC123", while input with no hyphen is written whole.
                            val productId = trimSuffix(verificationCode)
                            viewModel.writeField(AstmFieldType.OperatorId, productId)
                            dialog.dismiss()
                        }
                        negativeButton.setOnClickListener { dialog.dismiss() }
                    } catch (e: IllegalArgumentException) {
                        Log2.info(TAG, "widget is null")
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * Returns the input up to its last '-', or the input unchanged when it has none; "A-B-C" gives
     * "A-B".
     */
    fun trimSuffix(input: String): String {
        return input.substringBeforeLast('-', input)
    }

    /**
     * True only for one or more ASCII letters, digits, underscores or hyphens, so empty text, dots
     * and spaces all fail.
     */
    fun isValidOperatorId(text: String): Boolean {
        val regex = "^[a-zA-Z0-9_-]+$".toRegex()
        return regex.matches(text)
    }

    /**
     * General editor for a free-text field, used for UasId and, through the chooser, for
     * OperatorId. The title appends the name UasLabels.getIdTypeName gives for the field's
     * formalName.
     */
    fun showFieldEditDialog(fieldType: AstmFieldType) {
        MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle("修改" + UasLabels.getIdTypeName(fieldType.formalName))
            setPositiveButton("保存", null)
            setNegativeButton("取消", null)
            setView(LayoutRes.fieldEditDialog)
            // Uses the same deferred button wiring, missing-widget handling and length trimming as
            // the EU dialog.
            create().also { dialog ->
                dialog.setOnShowListener {
                    val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    val editText = dialog.findViewById<TextInputEditText>(IdRes.fieldEditText)
                    val editLayout = dialog.findViewById<TextInputLayout>(IdRes.fieldInputLayout)
                    try {
                        requireNotNull(positiveButton)
                        requireNotNull(negativeButton)
                        requireNotNull(editText)
                        requireNotNull(editLayout)
                        editText.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                editLayout.error = ""
                                editLayout.isErrorEnabled = false
                                if (count > editLayout.counterMaxLength) {
                                    val end = start + count
                                    val excess = editText.length() - editLayout.counterMaxLength
                                    editText.text?.delete(maxOf(start, end - excess), end)
                                }
                            }

                            override fun afterTextChanged(s: Editable?) {
                            }
                        })
                        positiveButton.setOnClickListener {
                            val rawText = editText.text?.toString()
                            if (rawText == null) {
                                Log2.error(TAG, "EditText is null.")
                                dialog.dismiss()
                                return@setOnClickListener
                            }

                            // Only the UAS ID is uppercased before it is validated and written, so
                            // "ab_1" is saved as "AB_1"; other fields keep their case.
                            val text = if (fieldType == AstmFieldType.UasId) {
                                rawText.uppercase()
                            } else {
                                rawText
                            }
                            // Invalid text shows an error and keeps the dialog open, while valid
                            // text is written and the dialog is dismissed.
                            if (!isValidOperatorId(text)) {
                                editLayout.isErrorEnabled = true
                                editLayout.error = "可用字符"
                                return@setOnClickListener
                            }
                            viewModel.writeField(fieldType, text)
                            dialog.dismiss()
                        }
                        negativeButton.setOnClickListener { dialog.dismiss() }
                    } catch (e: IllegalArgumentException) {
                        Log2.info(TAG, "widget is null")
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * Chooses how the operator ID is entered. The positive button opens the general editor, which
     * checks characters only, and the negative button opens the EU editor, which checks the check
     * digit and trims the suffix. The chooser dismisses itself after opening the next dialog.
     */
    fun showVerificationMethodDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("")
            .setMessage("无人机操作员注册号验证方式")
            .setPositiveButton("通用") { dialog, _ ->
                showFieldEditDialog(AstmFieldType.OperatorId)
                dialog?.dismiss()
            }
            .setNegativeButton("欧盟") { dialog, _ ->
                showEuOperatorIdDialog()
                dialog?.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Lists the five labels exactly as they are currently shown, including any "--" placeholders
     * for the UAS ID or operator ID. Both buttons only close the dialog.
     */
    fun showConfirmDialog() {
        val builder = MaterialAlertDialogBuilder(requireContext(), StyleRes.dialogTheme)
        builder.setTitle(getString(StringRes.confirmDialogTitle))
        val bluetoothPeripheral = binding.chipLabel.text
        val uavType = binding.panelLabel.text
        val idType = binding.cardTitle.text
        val operatorId = binding.footerLabel.text
        val serialNumber = binding.toolbarTitle.text
        builder
            .setMessage(
                """
                民用无人机产品识别码：$bluetoothPeripheral
                无人机类型：$uavType
                识别码类型：$idType
                无人机操控员注册号：$operatorId
                序列号：$serialNumber
                """.trimIndent()
            )
            .setPositiveButton(
                getString(StringRes.dialogPositive)
            ) { dialog, _ -> dialog?.dismiss() }
            .setNegativeButton(getString(StringRes.confirmDialogNegative), null)
            .create()
            .show()
    }
}
