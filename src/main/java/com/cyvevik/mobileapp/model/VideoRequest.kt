/*
 * Gson model holding one user id under JSON key UserId.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class VideoRequest (
    @SerializedName("UserId")
    var userId : String = ""
)
