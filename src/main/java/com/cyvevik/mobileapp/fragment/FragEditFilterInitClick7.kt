package com.cyvevik.mobileapp.fragment

import android.view.View
import com.cyvevik.mobileapp.adapter.CustomSpinnerAdapter

/**
 * Refreshes the spinner adapter on click so it redraws its current items.
 */
internal class FragEditFilterInitClick7(private val adapter: CustomSpinnerAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.notifyDataSetChanged()
    }

}
