/*
 * Shows a two-page sales pager, used vehicles at index 0 and new at 1, whose pages come from the
 * adapter's "fragSalesRooms" key; swiping is off, so only the radio buttons change page.
 */
package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterFavVehicle
import kotlinx.android.synthetic.main.frag_sales_room.*

class FragSalesRoom : FragBase() {

    private val titleList = ArrayList<String>()

    override fun getResourceLayout(): Int = R.layout.frag_sales_room

    override fun setupView() {
        (baseContext as ActMain).setVisibility(true, true)
        (baseContext as ActMain).setTitle(getString(R.string.sales_room))
        initViewPager()
        initClick()
    }

    private fun initClick() {
        // With swiping off, the page changes only through these clicks, so the checked button
        // matches the page shown.
        vpSalesRoom.setSwipePagingEnabled(false)
        rbUsed.setOnClickListener {
            vpSalesRoom.currentItem = 0
        }
        rbNew.setOnClickListener {
            vpSalesRoom.currentItem = 1
        }
    }

    private fun initViewPager() {

        titleList.clear()
        titleList.add(getString(R.string.usados))
        titleList.add(getString(R.string.new_vehicle))

        val adapter =
            AdapterFavVehicle(childFragmentManager, titleList, "fragSalesRooms")
        vpSalesRoom.adapter = adapter
    }

    // Runs on each return to this fragment, not only at first setup, and before the base onResume.
    override fun onResume() {
        (activity as ActMain).setSettingVisisblity(false)
        super.onResume()
    }
}
