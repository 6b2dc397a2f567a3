/*
 * Lets the user edit fields of a Bluetooth LE device over GATT. On resume, the fragment reads the
 * target MAC address from its arguments and points the view model's repository at it. It then
 * starts collecting GATT events, binds the Bluetooth service or connects through it, and marks the
 * state as Connecting. Pause and view destruction disconnect and reset that state. Tapping a row
 * opens an edit dialog for that field, and write results arrive through writeResult.
 */
package com.welvefen.safesky.feature.mydevice.gatt

import unnamed.BaseFragment
import gatt.GattConnectionState
import gatt.GattSettingsState
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.welvefen.safesky.core.data.BluetoothLeService
import com.welvefen.safesky.core.model.AstmFieldType
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.GattSettingsBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GattSettingsFragment: BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses below throw outside that
     * window.
     */
    var binding : GattSettingsBinding ?= null

    private val viewModel by viewModels<GattSettingsViewModel>()

    /**
     * Assigned in onResume, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var targetMacAddress: String

    private var gattEventsJob: Job? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created disabled, so back presses pass through until something sets isEnabled. It is
        // registered with the fragment as owner, so it is removed when the fragment is destroyed.
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                viewLifecycleOwner.lifecycleScope.launch {
                    // Disabling first makes the re-dispatched back press below skip this callback
                    // instead of entering it again.
                    isEnabled = false
                    // Back navigation waits until the disconnect has completed.
                    viewModel.waitToDisconnectAsync().await()
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }.also{requireActivity().onBackPressedDispatcher.addCallback(this, it)}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to the fragment's lifecycle rather than the view's, so this observation spans view
        // recreation.
        lifecycleScope.launch {
            observeGattState()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = GattSettingsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Repeats the onPause teardown, resetting to a default GattSettingsState so a recreated
        // view does not start from stale values.
        viewModel.disconnect()
        viewModel.connectionStateFlow.update {
            GattSettingsState()
        }
    }

    override fun onResume() {
        super.onResume()
        // A missing argument gives an empty MAC address, which is still handed to the repository.
        targetMacAddress = arguments?.getString("macAddressArgument") ?: ""
        val bluetoothLeRepository = viewModel.bluetoothLeRepository
        // Characteristics from a previous connection are dropped before switching to the new
        // address.
        bluetoothLeRepository.characteristics.clear()
        bluetoothLeRepository.macAddress = targetMacAddress
        // Each resume launches a collector in the repository's scope, not the fragment's; it is cancelled on pause.
        gattEventsJob = bluetoothLeRepository.scope.launch { bluetoothLeRepository.collectGattEvents() }
        val bluetoothService = bluetoothLeRepository.bluetoothService
        if (bluetoothService == null) {
            // The Bluetooth service is not bound yet, so bind it first.
            val context = bluetoothLeRepository.context
            context.bindService(Intent(context, BluetoothLeService::class.java), bluetoothLeRepository.serviceConnection, Context.BIND_AUTO_CREATE)
        } else {
            bluetoothService.connect(bluetoothLeRepository.macAddress)
        }
        // Set on both branches, before any result of binding or connecting arrives.
        viewModel.connectionStateFlow.update {
            GattSettingsState(connectionState = GattConnectionState.Connecting)
        }
    }

    override fun onPause() {
        super.onPause()
        gattEventsJob?.cancel()
        // Nulled so that only the job started by the next onResume is tracked.
        gattEventsJob = null
        viewModel.disconnect()
        viewModel.connectionStateFlow.update {
            GattSettingsState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every row opens the same edit dialog; the rows differ only in the field type passed on.
        binding!!.speedRow.setOnClickListener {
            onRowClick(AstmFieldType.Speed)
        }
        binding!!.serialNumberRow.setOnClickListener {
            onRowClick(AstmFieldType.UaSerialNumber)
        }
        binding!!.idTypeRow.setOnClickListener {
            onRowClick(AstmFieldType.ID_Type)
        }
        binding!!.uaTypeRow.setOnClickListener {
            onRowClick(AstmFieldType.UAType)
        }
        binding!!.longitudeRow.setOnClickListener {
            onRowClick(AstmFieldType.Longitude)
        }
        binding!!.latitudeRow.setOnClickListener {
            onRowClick(AstmFieldType.Latitude)
        }
        binding!!.heightRow.setOnClickListener {
            onRowClick(AstmFieldType.HeightAGL)
        }
        binding!!.directionRow.setOnClickListener {
            onRowClick(AstmFieldType.Direction)
        }
        binding!!.operatorIdRow.setOnClickListener {
            onRowClick(AstmFieldType.OperatorId)
        }
        binding!!.operatorLatitudeRow.setOnClickListener {
            onRowClick(AstmFieldType.OperatorLatitude)
        }
        binding!!.operatorLongitudeRow.setOnClickListener {
            onRowClick(AstmFieldType.OperatorLongitude)
        }
        // Bound to the view lifecycle, so the observer is dropped together with the view.
        viewModel.writeResult.observe(viewLifecycleOwner) {
            onWriteResult(it)
        }
    }

    fun onRowClick(type: AstmFieldType) {
        val builder = MaterialAlertDialogBuilder(requireContext())
        // Only the formal names UAS ID and Operator ID get a specific label after the prefix; any
        // other type shows the prefix alone.
        val title = "修改" + when (type.formalName) {
            "UAS ID" -> "民用无人机产品识别码"
            "Operator ID" -> "无人机操控员注册号"
            else -> ""
        }
        builder.setTitle(title)
        builder.setPositiveButton("保存", null)
        builder.setNegativeButton("取消", null)
        builder.setView(2131558519)
        val dialog = builder.create()
        // AlertDialog button views exist only once the dialog is shown, so field-specific binding
        // is deferred to the show listener.
        dialog.setOnShowListener {
            bindEditDialog(dialog, type)
        }
        dialog.show()
    }
}
