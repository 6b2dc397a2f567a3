package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The three pages of my devices, in the order of the tab titles: drone ID tags, ground stations,
 * UAVs.
 */
class DevicePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> DeviceListFragment()
        1 -> DeviceListFragment2()
        else -> DeviceListFragment3()
    }
}
