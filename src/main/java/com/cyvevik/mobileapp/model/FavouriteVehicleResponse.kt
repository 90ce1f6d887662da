/*
 * Holds a reply that Gson reads from the JSON keys data, flag, msg and result.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Because data is typed Any, Gson fills it with generic maps, lists, strings or doubles.
 */
data class FavouriteVehicleResponse(

    @SerializedName("data"   ) var data   : ArrayList<Any> = arrayListOf(),
    @SerializedName("flag"   ) var flag   : String        = "",
    @SerializedName("msg"    ) var msg    : String        = "",
    @SerializedName("result" ) var result : String        = ""

)
