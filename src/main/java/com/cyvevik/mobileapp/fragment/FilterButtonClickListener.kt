package com.cyvevik.mobileapp.fragment

import android.view.View

/**
 * The search button of FragFilter: sends the current filter and opens its results.
 */
class FilterButtonClickListener(private val fragment: FragFilter) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Reads fragment.action at click time, so later changes to it apply.
        fragment.callApiFilterVehicle(fragment.action, "1")
    }
}
