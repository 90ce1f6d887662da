package com.cyvevik.mobileapp.helper

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * The progress dialog shown while a request runs; the user cannot cancel it, only the code
 * closes it with dismiss().
 */
class IRoidLoader(context: Context) : Dialog(context) {

    init {
        // requestWindowFeature must come before setContentView, or it throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        // The transparent window leaves only the spinner visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
    }
}
