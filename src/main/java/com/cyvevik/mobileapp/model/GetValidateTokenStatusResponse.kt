/*
 * Holds the token-status reply that Gson parses; every property has a default, so absent JSON keys
 * stay empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data  class GetValidateTokenStatusResponse  (
    @SerializedName("data")
    var data: ValidateStatusData = ValidateStatusData(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = "")
