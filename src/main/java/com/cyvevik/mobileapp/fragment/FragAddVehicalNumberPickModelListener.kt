package com.cyvevik.mobileapp.fragment

import android.view.View
import com.cyvevik.mobileapp.adapter.CustomSpinnerAdapter

/**
 * Tells the spinner adapter its data changed so the list redraws with the current items.
 */
internal class FragAddVehicalNumberPickModelListener(private val adapter: CustomSpinnerAdapter) : View.OnClickListener {

    override fun onClick(view: View?) {
        adapter.notifyDataSetChanged()
    }

}
