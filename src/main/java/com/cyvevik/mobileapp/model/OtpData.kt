/*
 * Wraps the one-time code held under the JSON key otp.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class OtpData(
    @SerializedName("otp")
    var otp: String = ""
)
