package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

/**
 * Closes the given dialog whenever the bound view is clicked.
 */
internal class FragAddVehicalOpenAlertDialogListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
