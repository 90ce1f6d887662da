/*
 * Carries the current password, new password and user id, which Gson writes under the capitalised
 * keys CurrentPassword, NewPassword and UserId.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    @SerializedName("CurrentPassword")
    var currentPassword: String = "",
    @SerializedName("NewPassword")
    var newPassword: String = "",
    @SerializedName("UserId")
    var userId: String = ""
)
