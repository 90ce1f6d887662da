package com.cyvevik.mobileapp.helper

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Groups the digits typed in editText with commas ("1500000" shows as "1,500,000"); callers strip
 * them again with IroidAppHelper.trimCommaOfString. A decimal part is kept as typed.
 */
class NumberTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val typed = s?.toString() ?: return
        val plain = IroidAppHelper.trimCommaOfString(typed)
        val dot = plain.indexOf('.')
        // Only the part before the dot is grouped, so "1234." keeps its dot and "1234.5" shows as
        // "1,234.5". Text that is not a number passes through unchanged.
        val integerPart = if (dot < 0) plain else plain.substring(0, dot)
        val formatted = IroidAppHelper.getFormatedNumber(integerPart) + (if (dot < 0) "" else plain.substring(dot))
        // Equal text returns here, which ends the cycle that setText would start.
        if (formatted == typed) return
        // The cursor keeps its distance from the end, so it stays after the digit just typed.
        val fromEnd = typed.length - editText.selectionEnd.coerceIn(0, typed.length)
        // Without removing the watcher, setText would call afterTextChanged again from inside
        // itself.
        editText.removeTextChangedListener(this)
        editText.setText(formatted)
        editText.setSelection((formatted.length - fromEnd).coerceIn(0, formatted.length))
        editText.addTextChangedListener(this)
    }
}
