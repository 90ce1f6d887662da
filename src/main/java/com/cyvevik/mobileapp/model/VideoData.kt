/*
 * Gson model carrying one string read from JSON key Video.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class VideoData (
    @SerializedName("Video")
    var video : String = ""
)
