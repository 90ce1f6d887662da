/*
 * Shows a two-page pager for the "fragNotification" key, with swiping off so two radio buttons
 * pick the page; setupView installs the adapter before wiring the buttons.
 */
package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterFavVehicle
import kotlinx.android.synthetic.main.frag_notification_main.*

class FragNotificationMain : FragBase() {

    private val titleList = ArrayList<String>()
    private var type: String? = null

    override fun getResourceLayout(): Int = R.layout.frag_notification_main

    override fun setupView() {
        (activity as ActMain).setTitle(getString(R.string.notification))
        initViewPager()
        initClick()
    }

    private fun initClick() {

        vpFilter.setSwipePagingEnabled(false)

        // Read only in setupView, so setNotification must run before the view is set up;
        // "FromFilter" opens page 1 with its button checked.
        if (type == "FromFilter") {
            rbAddFilter.isChecked = true
            vpFilter.currentItem = 1
        }
        rbShowFilter.setOnClickListener {
            vpFilter.currentItem = 0
        }
        rbAddFilter.setOnClickListener {
            vpFilter.currentItem = 1
        }
    }

    private fun initViewPager() {

        // Cleared first so that a repeated setupView does not append the titles twice.
        titleList.clear()
        titleList.add("ddd")
        titleList.add("fff")

        val adapter = AdapterFavVehicle(childFragmentManager, titleList, "fragNotification")

        vpFilter.adapter = adapter

    }

    fun setNotification(typed: String) {
        type = typed
    }


}
