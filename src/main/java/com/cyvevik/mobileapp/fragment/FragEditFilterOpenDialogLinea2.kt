package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

/**
 * Closes the linea dialog on click, whichever view was clicked.
 */
internal class FragEditFilterOpenDialogLinea2(private val dialogLinea: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogLinea.dismiss()
    }

}
