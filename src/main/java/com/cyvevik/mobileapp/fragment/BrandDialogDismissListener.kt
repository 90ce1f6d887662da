/*
 * On each click, dismisses the held dialog; the clicked view is ignored.
 */
package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.view.View

class BrandDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
