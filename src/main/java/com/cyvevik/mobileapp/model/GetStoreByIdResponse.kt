/*
 * Reply envelope that Gson fills. It carries the store under data, plus the flag, msg and result
 * strings.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * When the data key is absent, the default leaves an empty GetStoreByIdData in place.
 */
data class GetStoreByIdResponse(
    @SerializedName("data")
    var data: GetStoreByIdData = GetStoreByIdData(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
