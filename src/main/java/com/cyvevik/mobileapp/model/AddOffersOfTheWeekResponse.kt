/*
 * Gson fills these fields from the JSON keys data, flag, msg and result, and each starts empty
 * until a reply sets it.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class AddOffersOfTheWeekResponse (
    @SerializedName("data")
    var data: List<Any> = emptyList(),

    @SerializedName("flag")
    var flag: String = "",

    @SerializedName("msg")
    var msg: String = "",

    @SerializedName("result")
    var result: String = "",

    )
