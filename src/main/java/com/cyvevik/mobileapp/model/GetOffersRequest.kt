/*
 * Combines a GetOffersFilter with user, flag and paging fields, each Gson-mapped to a capitalized
 * JSON key.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Limit and Offset are strings, and filter starts as an empty GetOffersFilter.
 */
data class GetOffersRequest(

    @SerializedName(value = "Filter")
    var filter: GetOffersFilter = GetOffersFilter(),

    @SerializedName(value = "IsFilter")
    var isFilter: String = "",

    @SerializedName(value = "UserId")
    var userId: String = "",

    @SerializedName(value = "Limit")
    var limit: String = "",

    @SerializedName(value = "Offset")
    var offset: String = ""

)
