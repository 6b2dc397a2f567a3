/*
 * A settings screen that fills a list from a view model shared with the host activity and turns
 * banner messages into bottom toasts. The binding is held only between onCreateView and
 * onDestroyView, and requireBinding throws outside that window. launchLoad is called on every
 * resume, while publishCards is called once per created view.
 */
package com.welvefen.feature.weather

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.FragmentWeatherSettingsBinding
import unnamed.SettingsAdapter
import unnamed.WeatherViewModel
import unnamed.showToast

class WeatherSettingsFragment : BaseFragment() {

    private val viewModel: WeatherViewModel by activityViewModels()

    /**
     * Lazy, so viewModel is first read after the fragment is attached; the one adapter is
     * reattached to each new view.
     */
    private val adapter by lazy {
        SettingsAdapter(viewModel.settingsListener)
    }

    private var binding: FragmentWeatherSettingsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWeatherSettingsBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // This must run before binding is cleared, because requireBinding throws once binding is
        // null.
        requireBinding().list.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        viewModel.launchLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContentView(view)
        initDataObserver()
    }

    private fun initContentView(view: View) {
        requireBinding().backImg.setOnClickListener { findNavController().navigateUp() }
        requireBinding().list.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Without an item animator, list updates show at once with no animation.
            itemAnimator = null
            adapter = this@WeatherSettingsFragment.adapter
        }
    }

    private fun initDataObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors stop when the view drops below STARTED and restart when it returns,
            // so toasts and list updates only arrive while the view is started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.detailFlow.collect {
                        adapter.submitList(it)
                    }
                }
                launch {
                    viewModel.alertBanner.collect {
                        showToast(it, gravity = Gravity.BOTTOM)
                    }
                }
            }
        }
        // This runs right after the collectors are launched, outside repeatOnLifecycle, so
        // restarting does not repeat it.
        viewModel.publishCards()
    }

    private fun requireBinding(): FragmentWeatherSettingsBinding {
        return checkNotNull(binding) { "FragmentWeatherSettingsBinding \u53ea\u80fd\u5728\u89c6\u56fe\u751f\u547d\u5468\u671f\u5185\u8bbf\u95ee\u3002" }
    }
}
