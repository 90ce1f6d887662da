package com.cyvevik.mobileapp.activity

import android.content.DialogInterface

/**
 * Closes the error dialog and empties the list of errors it showed.
 */
class ErrorDialogClickListener(private val errors: ArrayList<String>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The list belongs to the caller, so clearing it empties the caller's list too.
        errors.clear()
        dialog?.dismiss()
    }
}
