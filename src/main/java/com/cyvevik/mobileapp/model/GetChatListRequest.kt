/*
 * Request body that sends the user id under the JSON key UserId.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetChatListRequest(
    @SerializedName("UserId") var userId: String = ""
)
