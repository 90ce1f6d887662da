package com.cyvevik.mobileapp.activity

import android.util.Log
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.GenerateOtpRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Has the server send a code to the number being registered, keeps the code and opens the OTP
 * dialog; a refusal shows the server's message.
 */
suspend fun generateOtp(register: ActNewRegister, service: WebAPIClient, request: GenerateOtpRequest) {
    withContext(Dispatchers.Default) {
        try {
            val response = service.generateOtp(request).await()
            // The flag is compared as text, ignoring case. A missing body makes the nullable
            // equals false, so that case takes the failure branch.
            if (response.isSuccessful && response.body()?.flag.equals("true", true)) {
                register.runOnUiThread {
                    // A null otp is stored as the text "null".
                    register.otpCode = response.body()?.data?.otp.toString()
                    register.callOtpDialog()
                }
            } else {
                // A body without msg falls back to the HTTP status message.
                IroidAppHelper.showToast(register, response.body()?.msg ?: response.message())
            }
        } catch (exception: Exception) {
            // Network and parsing errors are only logged; the user sees nothing.
            Log.e("Error", exception.message.toString())
        }
    }
}
