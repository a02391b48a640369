/*
 * Supplies the caller's fragments to a pager by position, under three fixed tab titles; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
 */
package com.prinevio.ichframework.mygoals.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

private val TAB_TITLES = arrayOf("Completed", "To do", "Upcoming")

class SectionsPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val fragments: ArrayList<Fragment>
) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int) = TAB_TITLES[position]

    // The page count comes from the titles, so fragments must hold at least three entries.
    override fun getCount(): Int = TAB_TITLES.size
}
