/*
 * Wraps a Gson-parsed reply holding one GetDialogData, with flag, msg and result strings; data
 * defaults to an empty record.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetDialogResponse (
    @SerializedName("data")
    var data: GetDialogData = GetDialogData(),

    @SerializedName("flag")
    var flag: String = "",

    @SerializedName("msg")
    var msg: String = "",

    @SerializedName("result")
    var result: String = ""
)
