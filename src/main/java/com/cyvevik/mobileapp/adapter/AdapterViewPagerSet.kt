/*
 * A FragmentPagerAdapter backed by a list that addFragment fills. Page i is the i-th fragment
 * added, and the page count is the number of fragments added so far.
 */
package com.cyvevik.mobileapp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class AdapterViewPagerSet(manager: FragmentManager) :
    FragmentPagerAdapter(manager) {
    private val mFragmentList: ArrayList<Fragment> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

}
