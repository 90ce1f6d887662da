package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

/**
 * Dismisses the linea dialog passed in when the bound view is clicked.
 */
internal class FragAddVehicalOpenDialogLineaListener(private val dialog: Dialog) : View.OnClickListener{

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
