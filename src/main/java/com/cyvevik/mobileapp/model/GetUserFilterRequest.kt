/*
 * Request body carrying only the user ID, sent under the "UserId" key.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetUserFilterRequest(
    @SerializedName("UserId")
    var userId: String = ""
)
