/*
 * Request sending Limit, Offset, Type and UserId, all as strings that default to empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetAccesoriosRequest(
    @SerializedName("Limit")
    var limit: String = "",
    @SerializedName("Offset")
    var offset: String = "",
    @SerializedName("Type")
    var type: String = "",
    @SerializedName("UserId")
    var userId: String = ""
)
