// Stand-in for input-mask-android's AffinityCalculationStrategy: how well a mask fits the text,
// used by the MaskedTextChangedListener stand-in to pick among its masks.
package com.redmadrobot.inputmask.helper

/**
 * Only PREFIX; the library offers more strategies.
 */
enum class AffinityCalculationStrategy {
    /** The length of the start that the text and its masked form share. */
    PREFIX;

    fun affinity(text: String, formatted: String) = when (this) {
        PREFIX -> text.commonPrefixWith(formatted).length
    }
}
