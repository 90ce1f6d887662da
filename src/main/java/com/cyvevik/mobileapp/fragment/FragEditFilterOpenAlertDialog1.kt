package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

/**
 * Closes the given dialog on click, whichever view was clicked.
 */
internal class FragEditFilterOpenAlertDialog1(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
