/*
 * Carries the paging and filter values for a services request under capitalized JSON keys, with
 * limit and offset as strings.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetServicesRequest(
    @SerializedName("Limit")
    var limit: String="",
    @SerializedName("Offset")
    var offset: String="",
    @SerializedName("Type")
    var type: String="",
    @SerializedName("UserId")
    var userId: String=""
)
