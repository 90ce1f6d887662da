/*
 * Wraps a services reply: a list of GetServicesData plus flag, msg and result strings, each left
 * empty when absent.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetServicesResponse(
    @SerializedName("data")
    var `data`: ArrayList<GetServicesData> = ArrayList(),
    @SerializedName("flag")
    var flag: String="",
    @SerializedName("msg")
    var msg: String="",
    @SerializedName("result")
    var result: String=""
)
