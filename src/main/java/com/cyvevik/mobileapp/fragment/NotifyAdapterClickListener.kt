/*
 * On each click, tells the held spinner adapter its data set changed, ignoring which view was
 * clicked.
 */
package com.cyvevik.mobileapp.fragment

import android.view.View
import com.cyvevik.mobileapp.adapter.CustomSpinnerAdapter

class NotifyAdapterClickListener(private val adapter: CustomSpinnerAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.notifyDataSetChanged()
    }
}
