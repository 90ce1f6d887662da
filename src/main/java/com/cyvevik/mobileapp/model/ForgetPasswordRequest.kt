/*
 * Wraps a single email address, which Gson serializes under the key Email.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class ForgetPasswordRequest(
    @SerializedName("Email")
    var email: String = ""
)
