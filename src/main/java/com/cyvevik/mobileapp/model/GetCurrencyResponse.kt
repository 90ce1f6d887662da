/*
 * Wraps a Gson-parsed reply: a list of CurrencyData plus flag, msg and result strings, each
 * defaulting to empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetCurrencyResponse (
    @SerializedName("data")
    var data: ArrayList<CurrencyData> = ArrayList(),

    @SerializedName("flag")
    var flag: String = "",

    @SerializedName("msg")
    var msg: String = "",

    @SerializedName("result")
    var result: String = ""
)
