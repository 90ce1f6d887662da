/*
 * Carries a user id plus device id, token, type and certificate type under capitalized JSON keys.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

/**
 * Unset fields stay empty strings, which Gson writes out rather than omitting.
 */
data class RegisterForPushRequest(

    @SerializedName("CertificateType")
    var certificateType: String = "",

    @SerializedName("DeviceId")
    var deviceId: String = "",

    @SerializedName("DeviceToken")
    var deviceToken: String = "",

    @SerializedName("DeviceType")
    var deviceType: String = "",

    @SerializedName("UserId")
    var userId: String = ""
)
