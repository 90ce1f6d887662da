/*
 * Request body pairing a filter ID with a user ID under capitalized JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetUserFilterByRequest(
    @SerializedName("UserFilterId")
    var userFilterId: String = "",
    @SerializedName("UserId")
    var userId: String = ""
)
