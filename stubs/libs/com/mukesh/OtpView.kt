// Stand-in for the OtpView library (com.mukesh: OtpView, OnOtpCompletionListener): an EditText
// that takes up to ITEM_COUNT characters and reports the code once all of them are typed.
package com.mukesh

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

interface OnOtpCompletionListener {
    fun onOtpCompleted(otp: String?)
}

class OtpView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private var listener: OnOtpCompletionListener? = null

    init {
        filters = arrayOf(InputFilter.LengthFilter(ITEM_COUNT))
    }

    fun setOtpCompletionListener(listener: OnOtpCompletionListener?) {
        this.listener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Called by the EditText constructor too, before listener is set.
        if (text != null && text.length == ITEM_COUNT) listener?.onOtpCompleted(text.toString())
    }

    companion object {
        const val ITEM_COUNT = 4
    }
}
