/*
 * Response whose data key holds a list of LineaData beside flag, msg and result strings; a missing
 * data key leaves an empty list.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetLineaResponse(

        @SerializedName("data") var data: ArrayList<LineaData> = arrayListOf(),
        @SerializedName("flag") var flag: String = "",
        @SerializedName("msg") var msg: String = "",
        @SerializedName("result") var result: String = ""

)
