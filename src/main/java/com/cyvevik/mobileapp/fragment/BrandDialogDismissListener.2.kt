package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

/**
 * Holds one dialog and closes it on any click of the view it is attached to.
 */
class BrandDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        this.dialog.dismiss()
    }
}
