/*
 * Dialog button listener that cancels the clicked dialog, whichever button was pressed.
 */
package com.cyvevik.mobileapp.fragment

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener{

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.cancel()
    }

}
