/*
 * Serves fixed lists of fragments and titles to a ViewPager; only the current page reaches the
 * resumed state.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages of a ViewPager, with the titles its TabLayout shows. */
class BaseViewPagerAdapter(fm: FragmentManager, private val mFragments: ArrayList<Fragment>,
                           private val mTitles: ArrayList<String>? = null) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    /**
     * Null when no titles were given or the list has fewer titles than pages.
     */
    override fun getPageTitle(position: Int): CharSequence? = mTitles?.getOrNull(position)
}
