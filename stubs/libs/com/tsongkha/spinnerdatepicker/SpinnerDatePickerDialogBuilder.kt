// Stand-in for SpinnerDatePicker (com.tsongkha.spinnerdatepicker: SpinnerDatePickerDialogBuilder,
// DatePickerDialog, DatePicker): a dialog holding Android's DatePicker, limited to the max date,
// whose OK reports the picked date (month counted from 0) to the listener.
package com.tsongkha.spinnerdatepicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import java.util.Calendar

/** Android's DatePicker in spinner mode, which keeps the date within its max date. */
class DatePicker(context: Context) : android.widget.DatePicker(context, null, 0, android.R.style.Widget_DatePicker)

class DatePickerDialog internal constructor(
    context: Context,
    private val callback: OnDateSetListener?,
    maxDate: Calendar?
) : AlertDialog(context) {
    /** The picker shown, where the user (or a test) turns to a date. */
    val datePicker = DatePicker(context)

    /**
     * The picker here is Android's own DatePicker, while the library's DatePicker is its own view
     * built from NumberPickers.
     */
    init {
        if (maxDate != null) datePicker.maxDate = maxDate.timeInMillis
        setView(datePicker)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            datePicker.clearFocus()
            callback?.onDateSet(datePicker, datePicker.year, datePicker.month, datePicker.dayOfMonth)
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }

    interface OnDateSetListener {
        fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }
}

class SpinnerDatePickerDialogBuilder {
    private var context: Context? = null
    private var callback: DatePickerDialog.OnDateSetListener? = null
    private var maxDate: Calendar? = null

    fun context(context: Context?) = apply { this.context = context }

    fun callback(callback: DatePickerDialog.OnDateSetListener) = apply { this.callback = callback }

    /** The last day that can be picked, month counted from 0. */
    fun maxDate(year: Int, monthOfYear: Int, dayOfMonth: Int) = apply {
        maxDate = Calendar.getInstance().apply { set(year, monthOfYear, dayOfMonth, 23, 59, 59) }
    }

    fun build() = DatePickerDialog(context!!, callback, maxDate)
}
