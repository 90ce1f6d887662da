/*
 * Gson request body pairing a user filter id with its user; both ids default empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class DeleteUserFilterRequest(
    @SerializedName("UserFilterId")
    var userFilterId: String = "",
    @SerializedName("UserId")
    var userId: String = ""
)
