package com.cyvevik.mobileapp.helper

/**
 * Chat text travels in Java escape form: each character outside printable ASCII becomes
 * \uXXXX (an emoji becomes its two surrogate escapes) and a backslash becomes \\, so the text
 * is plain ASCII on the wire and decodes back to what was typed.
 */
object EmojiHandler {

    fun encodeJava(text: String): String {
        val encoded = StringBuilder()
        for (c in text) {
            when {
                c == '\\' -> encoded.append("\\\\")
                c.code in 0x20..0x7E -> encoded.append(c)
                else -> encoded.append("\\u").append(String.format("%04x", c.code))
            }
        }
        return encoded.toString()
    }

    /**
     * Escapes that are not \uXXXX or \\ are kept as they are.
     */
    fun decodeJava(text: String): String {
        val decoded = StringBuilder()
        var i = 0
        while (i < text.length) {
            val c = text[i]
            val digits = if (i + 6 <= text.length) text.substring(i + 2, i + 6) else ""
            val hex = if (digits.length == 4 && digits.all { Character.digit(it, 16) >= 0 }) digits.toInt(16) else null
            if (c == '\\' && i + 1 < text.length && text[i + 1] == '\\') {
                decoded.append('\\')
                i += 2
            } else if (c == '\\' && text.getOrNull(i + 1) == 'u' && hex != null) {
                // Each surrogate escape gives one char, and the pair joins again in the builder,
                // which restores the emoji.
                decoded.append(hex.toChar())
                i += 6
            } else {
                decoded.append(c)
                i++
            }
        }
        return decoded.toString()
    }
}
