/*
 * Gson maps the lowercase data, flag, msg and result keys onto this response; a key missing from
 * the JSON keeps its default.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetFilterVehicleCountResponse(

        @SerializedName("data") var data: DataCount = DataCount(),
        @SerializedName("flag") var flag: String = "",
        @SerializedName("msg") var msg: String = "",
        @SerializedName("result") var result: String = ""
)
