/*
 * Reply of the store-vehicles call; every parameter has a default, so Gson keeps that default for
 * any key the answer lacks.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetStoreVehiclesResponse(
    @SerializedName("data")
    var `data`: ArrayList<GetStoreVehiclesData> = ArrayList(),
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: String = ""
)
