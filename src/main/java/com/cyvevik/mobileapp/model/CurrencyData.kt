/*
 * Holds one currency record read by Gson; ExchangeRate arrives as text, so callers must parse it
 * before doing any arithmetic with it.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class CurrencyData(
    @SerializedName("CurrencyCode")
    var currencyCode: String = "",
    @SerializedName("CurrencyId")
    var currencyId: String = "",
    @SerializedName("CurrencySymbol")
    var currencySymbol: String = "",
    @SerializedName("ExchangeRate")
    var exchangeRate: String = "",
    @SerializedName("Name")
    var name: String = ""
)
