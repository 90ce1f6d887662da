/*
 * Hosts a two-page pager for accessories and spare parts, with swiping turned off so only the two
 * radio buttons change pages. setupView sets the activity title, fills the pager through
 * AdapterFavVehicle with two titles and the "fragaccesories" tag, then binds the buttons.
 */
package com.cyvevik.mobileapp.fragment

import android.widget.RadioButton
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterFavVehicle
import com.cyvevik.mobileapp.helper.SwipeLockableViewPager

class FragAccesoiesRepuestosMain : FragBase() {


    private val titlelist: ArrayList<String> = ArrayList()
    override fun getResourceLayout(): Int {
        return R.layout.frag_accesoies_repuestos
    }

    override fun setupView() {
        (baseContext as ActMain).setTitle("Acc. y Rep.")
        initViewPager()
        onClickInit()
        initClick()
    }

    private fun initClick() {

        requireView().findViewById<SwipeLockableViewPager>(R.id.vpAccesories).setSwipePagingEnabled(false)
        // Page 0 matches the first title added in initViewPager, page 1 the second.
        requireView().findViewById<RadioButton>(R.id.rbAccesory).setOnClickListener {
            requireView().findViewById<SwipeLockableViewPager>(R.id.vpAccesories).currentItem = 0
        }
        requireView().findViewById<RadioButton>(R.id.rbReputo).setOnClickListener {
            requireView().findViewById<SwipeLockableViewPager>(R.id.vpAccesories).currentItem = 1
        }
    }

    private fun initViewPager() {
        // Cleared first so that a repeated setupView does not leave four titles.
        titlelist.clear()
        titlelist.add("Accesory")
        titlelist.add("Reputo")
        requireView().findViewById<SwipeLockableViewPager>(R.id.vpAccesories).adapter = AdapterFavVehicle(childFragmentManager, titlelist, "fragaccesories")
    }

    private fun onClickInit() {

    }
}
