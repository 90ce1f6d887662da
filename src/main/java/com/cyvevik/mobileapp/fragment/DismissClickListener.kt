/*
 * Dialog button listener that dismisses the clicked dialog; a null dialog throws.
 */
package com.cyvevik.mobileapp.fragment

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = dialog!!.dismiss()
}
