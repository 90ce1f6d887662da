/*
 * Carries a user id, which Gson serializes under the key UserId.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetCurrencyRequest (
    @SerializedName("UserId")
    var userId: String = ""
)
