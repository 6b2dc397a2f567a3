/*
 * Shows a three-page device screen whose tab labels gain per-type counts from a DeviceViewModel
 * shared across the device navigation graph. onViewCreated requests the counts, binds the pager to
 * the tabs, then observes the view model's delete-result events and count LiveData. A successful
 * delete refetches all three lists and the counts. The overflow button opens a themed popup that
 * navigates to the add, scan or import screens, and both the toolbar back icon and the system back
 * key finish the hosting activity.
 */
package com.welvefen.safesky.feature.mydevice.device

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.DeviceCount
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import unnamed.BaseBindingFragment
import unnamed.DevicePagerAdapter
import unnamed.DeviceViewModel
import unnamed.FragmentMyDeviceBinding
import androidx.transition.Fade as ScreenTransition
import unnamed.showToast

class MyDeviceFragment : BaseBindingFragment<FragmentMyDeviceBinding>() {
    // Shared with the other screens of the device navigation graph
    private val viewModel: DeviceViewModel by hiltNavGraphViewModels(R.id.my_device_graph)

    private lateinit var devicePagerAdapter: DevicePagerAdapter
    /**
     * Nullable so that onDestroyView can detach it and drop the reference; setupViewPager creates
     * a new one for each view.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The count is requested before the observer below is registered, and LiveData hands its
        // latest value to a late observer, so the order does not lose the result.
        viewModel.loadDeviceCount()
        setupViewPager()

        binding.moreButton.setOnClickListener {
            onMoreClick(it)
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackClick(it)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return; it is tied to the view
            // lifecycle, so it ends with the view.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect { flag ->
                    handleDeleteResult(flag)
                }
            }
        }

        viewModel.myDevicesLive.observe(viewLifecycleOwner) {
            // Replaces the plain titles from setTabTitle, e.g. droneIDCount 3 turns the first tab
            // into "DroneID标签(3)".
            updateTabTitles(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = ScreenTransition(1)
        exitTransition = ScreenTransition(2)

        // Registered with the fragment as owner, so the callback is removed when the fragment is
        // destroyed; back exits the activity instead of popping the navigation stack.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            onBackPressed(this)
        }
    }

    override fun onDestroyView() {
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        // Clearing the adapter keeps the pager from holding adapter state past this view.
        binding.viewPager.adapter = null
        super.onDestroyView()
    }


    private fun setupViewPager() {
        devicePagerAdapter = DevicePagerAdapter(this)
        binding.viewPager.adapter = devicePagerAdapter

        // 设置TabLayout与ViewPager的关联
        // 当viewPager与tabLayout联动
        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            setTabTitle(tab, position)
        }
        // 这才是真正的绑定
        tabLayoutMediator?.attach()
    }

    /**
     * Positions other than 0 to 2 leave the tab without text.
     */
    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> tab.text = "DroneID标签"
            1 -> tab.text = "RGS地面站"
            2 -> tab.text = "无人机"
        }
    }

    /**
     * getTabAt returns null for a tab that does not exist, and the safe call then skips that
     * label.
     */
    private fun updateTabTitles(counts: DeviceCount) {
        binding.tabLayout.getTabAt(0)?.text = "DroneID标签(${counts.droneIDCount})"
        binding.tabLayout.getTabAt(1)?.text = "RGS地面站(${counts.receiverCount})"
        binding.tabLayout.getTabAt(2)?.text = "无人机(${counts.droneCount})"
    }

    /**
     * true means the delete succeeded; all three lists and the counts are reloaded so every page
     * and tab label reflects the removal.
     */
    private fun handleDeleteResult(flag: Boolean) {
        if (flag) {
            showToast("删除设备成功")

            viewModel.fetchDroneIdTags()
            viewModel.fetchGroundStations()
            viewModel.fetchUavs()
            viewModel.loadDeviceCount()
        } else {
            showToast("删除失败")
        }
    }

    private fun onMoreClick(view: View) {
        showPopupMenu()
    }

    private fun showPopupMenu() {
        // The wrapper applies the menu style to this popup only, not to the fragment's theme.
        val wrapper = ContextThemeWrapper(requireContext(), R.style.DeviceMoreMenuTheme)
        val popupMenu = PopupMenu(wrapper, binding.moreButton).apply {
            menuInflater.inflate(R.menu.device_more_menu, menu)
            setForceShowIcon(true)
            gravity = Gravity.END // 可选：设置菜单对齐方式

            setOnMenuItemClickListener { item ->
                // 处理点击
                onMenuItemSelected(item)
            }
        }

        popupMenu.show()
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        // Returning true marks the click as handled; ids not matched here return false.
        return when (item.itemId) {
            R.id.menu_add -> {
                findNavController().navigate(R.id.action_to_add)
                true
            }

            R.id.menu_scan -> {
                findNavController().navigate(R.id.action_to_scan)
                true
            }

            R.id.menu_import -> {
                findNavController().navigate(R.id.action_to_import)
                true
            }

            else -> false
        }
    }


    /**
     * The view is unused; this finishes the activity, the same as the system back handling.
     */
    private fun onBackClick(view: View) {
        requireActivity().finish()
    }

    private fun onBackPressed(backPressedCallback: OnBackPressedCallback) {
        requireActivity().finish()
    }
}
