package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

/**
 * Closes the given dialog on any click of the view it is attached to.
 */
internal class CarCheckDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
