/*
 * Holds a reply whose data list is typed Any, so Gson decodes each element into generic maps or
 * primitives instead of a model class.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class SendCarcheckResponse(
    @SerializedName("data") var `data`: List<Any> = listOf(),
    @SerializedName("flag") var flag: String = "",
    @SerializedName("msg") var msg: String = "",
    @SerializedName("result") var result: String = ""
)
