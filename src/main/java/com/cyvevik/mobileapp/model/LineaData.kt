/*
 * Line record Gson reads from LineCode, LineId and Name; absent keys leave empty strings.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class LineaData(
    @SerializedName("LineCode")
    var lineCode: String = "",

    @SerializedName("LineId")
    var lineId: String = "",

    @SerializedName("Name")
    var name: String = ""
)
