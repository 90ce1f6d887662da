/*
 * Reply envelope holding a GetServicesData; unlike the settings response, data has no default, so
 * every construction must pass one.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetServicesByIdResponse(
    @SerializedName("data")
    var `data`: GetServicesData,
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
