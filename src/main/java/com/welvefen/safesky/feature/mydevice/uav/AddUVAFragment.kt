/*
 * Collects a device's code, model and other text from a form and hands it to UavViewModel for
 * submission. It then reacts to the view model's events: it navigates up on success or shows the
 * error message. The view binding exists only between onCreateView and onDestroyView, so every
 * binding access happens inside that window.
 */
package com.welvefen.safesky.feature.mydevice.uav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import unnamed.BaseFragment
import unnamed.FragmentAddUavBinding
import unnamed.MessageUtils

class AddUVAFragment : BaseFragment() {
    private var _binding: FragmentAddUavBinding? = null
    /**
     * Throws if read while the view does not exist, so use it only between onCreateView and
     * onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModels<UavViewModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so system back pops this screen only while the
        // fragment is active and stops when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this
        ) {
            handleBackPress()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddUavBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment,
        // which can outlive its view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener(this::onNavigateUpClicked)

        binding.submitButton.setOnClickListener(this::onSubmitClicked)

        // Uses the view's lifecycle owner so events stop being delivered once the view, and with
        // it the binding, is gone.
        viewModel.state.observe(viewLifecycleOwner) { event ->
            handleEvent(event)
        }
    }

    private fun handleEvent(event: UavViewModel.UiEvent) {
        when (event) {
            // Success leaves the form by going up; an error keeps the form open and shows the
            // message.
            UavViewModel.UiEvent.Success -> findNavController().navigateUp()
            is UavViewModel.UiEvent.ErrorEvent -> MessageUtils.showMessage(this, event.errorMsg)
        }
    }

    private fun handleBackPress() {
        findNavController().popBackStack()
    }

    private fun onSubmitClicked(view: View) {
        val code = binding.codeInput.text.toString()//序列号
        val model = binding.modelInput.text.toString()//名称
        val others = binding.othersInput.text.toString()//其他

        // Coordinates are always sent as 0.0 for devices added from this form.
        val longitude = 0.0 //经度
        val latitude = 0.0 //纬度
        val altitude = 0.0

        // Submission goes ahead when at least one field has text; for example, a code with empty
        // model and others still builds a body with empty strings for those two.
        if (code.isNotEmpty() || model.isNotEmpty() || others.isNotEmpty()) {
            val body =
                AddDeviceBody(
                    code,
                    1,
                    model,
                    longitude,
                    latitude,
                    altitude,
                    others
                )
            viewModel.submitDevice(body)
        } else {
            // All three fields empty: nothing is sent and the user sees this message instead.
            MessageUtils.showMessage(this, "数据不可为空")
        }

    }

    private fun onNavigateUpClicked(view: View) {
        findNavController().navigateUp()
    }
}
