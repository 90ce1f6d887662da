/*
 * Holds vehicle equipment values as strings, which Gson fills from the JSON keys named in each
 * SerializedName annotation.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and absent keys stay
 * empty strings; the key 4x4 maps to x4.
 */
data class Equipment(
    @SerializedName("AC"       ) var aC       : String = "",
    @SerializedName("Airbags"  ) var airbags  : String = "",
    @SerializedName("Caja"     ) var caja     : String = "",
    @SerializedName("Cuero"    ) var cuero    : String = "",
    @SerializedName("Defensa"  ) var defensa  : String = "",
    @SerializedName("Frenos"   ) var frenos   : String = "",
    @SerializedName("Neblineras") var neblineras: String = "",
    @SerializedName("Shield"   ) var shield   : String = "",
    @SerializedName("Starter"  ) var starter  : String = "",
    @SerializedName("Sunroof"  ) var sunroof  : String = "",
    @SerializedName("4x4"      ) var x4       : String = ""
)
