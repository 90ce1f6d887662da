package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

/**
 * Listener Class to close dialogs
 */
class AlertDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    /**
     * Closes the dialog given at construction, whichever view was clicked.
     */
    override fun onClick(view: View?) {
        this.dialog.dismiss()
    }
}
