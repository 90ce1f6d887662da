/*
 * Hosts a two-page pager inside ActMain. setupView calls ActMain.setVisibility(true, true), then
 * gives the pager an adapter built from a two-entry title list, then turns off swiping and binds
 * the two radio buttons to pages 0 and 1. After that, those buttons are the only way to change
 * page.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterFavVehicle
import kotlinx.android.synthetic.main.frag_work_and_car_shop.view.*

class FragCarWashMain : FragBase() {

    // Kept as a field across setupView calls, so initViewPager clears it before refilling.
    private val titlelist = ArrayList<String>()

    override fun getResourceLayout(): Int {

        return R.layout.frag_work_and_car_shop
    }

    override fun setupView() {

        (baseContext as ActMain).setVisibility(true,
                true)
        initViewPager()
        onClickInit()


    }

    private fun initViewPager() {

        // Clearing first keeps the list at exactly two entries if the view is set up again.
        titlelist.clear()

        // One entry for each of the two pages that the radio buttons select, at indexes 0 and 1.
        titlelist.add("")
        titlelist.add("")


        childFragmentManager.let { childFragmentManager ->
            val adapter = AdapterFavVehicle(childFragmentManager, titlelist, "fragCarWash")

            requireView().vpWork_CarShop.adapter = adapter
        }


    }


    private fun onClickInit() {

        // With swiping off, rbWorkshop and rbCarWash are the only ways to move between pages.
        requireView().vpWork_CarShop.setSwipePagingEnabled(false)

        requireView().rbWorkshop.setOnClickListener {
            requireView().vpWork_CarShop.setCurrentItem(0)

        }

        requireView().rbCarWash.setOnClickListener {
            requireView().vpWork_CarShop.setCurrentItem(1)

        }
    }

    override fun onResume() {
        (activity as ActMain).setSettingVisisblity(false)
        Log.e("onResumecall", "ResumeCalling")

        super.onResume()
    }
}
