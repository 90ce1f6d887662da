package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

/**
 * Closes the brand dialog on click, whichever view was clicked.
 */
internal class FragEditFilterOpenDialogBrand2(private val dialogBrands: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogBrands.dismiss()
    }

}
