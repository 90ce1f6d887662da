/*
 * Maps the JSON key IsTokenValidationEnabled to a string, which is empty when absent.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class ValidateStatusData(

    @SerializedName("IsTokenValidationEnabled")
    var isTokenValidationEnabled: String = ""
)
