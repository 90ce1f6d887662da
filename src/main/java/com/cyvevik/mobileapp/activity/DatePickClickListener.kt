package com.cyvevik.mobileapp.activity

import android.view.View
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

/**
 * Opens a new date picker dialog from the builder on each click.
 */
class DatePickClickListener(private val builder: SpinnerDatePickerDialogBuilder) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Each click builds a new dialog from the same builder, so any setting made on the builder
        // applies to every later dialog.
        builder.build().show()
    }
}
