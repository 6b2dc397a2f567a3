/*
 * Collects a nickname and a 20-character SN for a drone, validates them and hands an AddDeviceBody
 * to DroneIdViewModel. The SN can also be filled by a scan destination, which returns it as a
 * fragment result under the key "DroneId". The view model's result LiveData decides what happens
 * next: success navigates up, and an error shows its message. The system back button and the
 * toolbar navigation both pop the back stack. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.welvefen.safesky.feature.mydevice.droneId

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import unnamed.AddDroneIdDirections
import unnamed.BaseFragment
import unnamed.FragmentAddDroneIdBinding
import unnamed.MessageUtils

class AddDroneIdFragment : BaseFragment() {

    private val viewModel: DroneIdViewModel by viewModels()

    private var _binding: FragmentAddDroneIdBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView, because _binding is
     * null there.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only active while this fragment is at least STARTED
        requireActivity().onBackPressedDispatcher.addCallback(this) { onBackPressed(this) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddDroneIdBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view on the back stack, so the reference is dropped to
        // avoid holding a destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.scanButton.setOnClickListener(this::onScanClick)
        binding.submitButton.setOnClickListener(this::onSubmitClick)
        binding.toolbar.setNavigationOnClickListener(this::onNavigateUpClick)

        // The result must carry a "DroneId" string entry, and it overwrites whatever the SN input
        // already held.
        setFragmentResultListener("DroneId", this::onDroneIdResult)

        // Observing with viewLifecycleOwner stops delivery when the view goes. The view model
        // outlives the view, so a recreated view receives the last stored state again, including
        // an old ErrorState.
        viewModel.result.observe(viewLifecycleOwner) { handleAddState(it) }
    }

    private fun onScanClick(@Suppress("UNUSED_PARAMETER") view: View) {
        androidx.navigation.fragment.NavHostFragment.findNavController(this).navigate(AddDroneIdDirections.actionToScan)
    }

    /**
     * The when is exhaustive over the sealed interface, so every state is handled.
     */
    private fun handleAddState(state: DroneIdViewModel.AddDeviceState) {
        when (state) {
            is DroneIdViewModel.AddDeviceState.SuccessState -> {
                androidx.navigation.fragment.NavHostFragment.findNavController(this).navigateUp()
            }

            is DroneIdViewModel.AddDeviceState.ErrorState -> {
                MessageUtils.showMessage(this, state.errorMsg)
            }
        }
    }

    private fun onBackPressed(callback: OnBackPressedCallback) {
        androidx.navigation.fragment.NavHostFragment.findNavController(this).popBackStack()
    }

    private fun onDroneIdResult(requestKey: String, bundle: Bundle) {
        val droneId = bundle.getString("DroneId")
        // A missing "DroneId" entry gives null, which the field shows as empty text.
        binding.droneIdInput.setText(droneId)
    }

    private fun onSubmitClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val longitude = 0.0
        val latitude = 0.0
        val height = 0.0
        // The text is not trimmed, so spaces count toward the length check below.
        val droneId = binding.droneIdInput.text.toString()

        val nikeName = binding.nicknameInput.text.toString()
        // Checks run in order (nickname, SN empty, SN length) and stop at the first failure. For
        // example, a filled nickname with a 19-character SN reports only the length message.
        if (nikeName.isEmpty()) {
            MessageUtils.showMessage(this, "昵称不可为空")
            return
        }

        if (droneId.isEmpty()) {
            MessageUtils.showMessage(this, "SN不可为空")
            return
        }
        if (droneId.length != 20) {
            MessageUtils.showMessage(this, "SN号长度错误")
            return
        }

        val droneIdType = 3
        val imsi = ""

        val body = AddDeviceBody(droneId, droneIdType, imsi, latitude, longitude, height, nikeName)
        viewModel.addDevice(body)
    }

    private fun onNavigateUpClick(@Suppress("UNUSED_PARAMETER") view: View) {
        androidx.navigation.fragment.NavHostFragment.findNavController(this).popBackStack()
    }
}
