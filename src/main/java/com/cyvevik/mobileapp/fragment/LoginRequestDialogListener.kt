package com.cyvevik.mobileapp.fragment

import android.content.DialogInterface
import com.cyvevik.mobileapp.ApplicationClass

/**
 * Stateless singleton, so one instance can be shared by every dialog that asks the user to log in
 * again.
 */
object LoginRequestDialogListener : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Logs out whichever button was pressed, since the index `which` is never checked, and only then
        // dismisses the dialog.
        ApplicationClass.getInstance().logoutFromAPP()
        dialog?.dismiss()
    }
}
