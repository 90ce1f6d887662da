// Stand-in for input-mask-android's MaskedTextChangedListener: a TextWatcher that rewrites the
// text with the best fitting of its masks and reports whether the mask is filled, the characters
// typed into its slots and the formatted text. Masks: "[0]" a digit, "[9]" an optional digit,
// "[A]" a letter, "[a]" an optional letter; characters outside brackets are written as they are.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

class MaskedTextChangedListener(
    private val editText: EditText,
    private val formats: List<String>,
    private val strategy: AffinityCalculationStrategy,
    private val valueListener: ValueListener?
) : TextWatcher {
    private var editing = false

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private class Result(val formatted: String, val extracted: String, val filled: Boolean)

    /** Slots take the next fitting character; a literal takes the same character if it comes next. */
    private fun apply(format: String, text: String): Result {
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        val pending = StringBuilder()
        var next = 0
        var inSlot = false
        var filled = true
        for (c in format) {
            when {
                c == '[' -> inSlot = true
                c == ']' -> inSlot = false
                !inSlot -> {
                    pending.append(c)
                    if (next < text.length && text[next] == c) next++
                }
                else -> {
                    val fits: (Char) -> Boolean = if (c == '0' || c == '9') Char::isDigit else Char::isLetter
                    while (next < text.length && !fits(text[next])) next++
                    if (next < text.length) {
                        formatted.append(pending).append(text[next])
                        extracted.append(text[next++])
                        pending.clear()
                    } else if (c == '0' || c == 'A') filled = false
                }
            }
        }
        if (filled) formatted.append(pending)
        return Result(formatted.toString(), extracted.toString(), filled)
    }

    override fun afterTextChanged(s: Editable) {
        if (editing) return
        val text = s.toString()
        val result = formats.map { apply(it, text) }.maxByOrNull { strategy.affinity(text, it.formatted) }!!
        if (result.formatted != text) {
            editing = true
            editText.setText(result.formatted)
            // The caret always goes to the end, unlike the library, which keeps it at the place of
            // the edit.
            editText.setSelection(result.formatted.length)
            editing = false
        }
        valueListener?.onTextChanged(result.filled, result.extracted, result.formatted)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    companion object {
        fun installOn(
            editText: EditText,
            primaryFormat: String,
            affineFormats: List<String>,
            affinityCalculationStrategy: AffinityCalculationStrategy,
            valueListener: ValueListener?
        ) = MaskedTextChangedListener(editText, listOf(primaryFormat) + affineFormats,
            affinityCalculationStrategy, valueListener).also { editText.addTextChangedListener(it) }
    }
}
