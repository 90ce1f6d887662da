/*
 * Wraps one contact number as text, which Gson serializes under ContactNumber.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GenerateOtpRequest(
    @SerializedName("ContactNumber")
    var contactNumber: String = ""
)
