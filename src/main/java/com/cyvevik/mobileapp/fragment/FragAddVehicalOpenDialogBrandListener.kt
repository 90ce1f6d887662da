package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

/**
 * Dismisses the brand dialog passed in when the bound view is clicked.
 */
internal class FragAddVehicalOpenDialogBrandListener(private val dialog: Dialog) : View.OnClickListener{

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
