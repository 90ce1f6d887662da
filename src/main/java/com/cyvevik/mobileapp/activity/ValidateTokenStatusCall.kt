/*
 * Asks the server whether token validation is enabled and picks the next registration step. The
 * request is created with the given WebAPIClient before switching threads, and its result is
 * awaited on Dispatchers.Default. The chosen ActNewRegister method then runs on the UI thread.
 */
package com.cyvevik.mobileapp.activity

import android.util.Log
import com.cyvevik.mobileapp.model.GetValidateTokenStatusRequest
import com.cyvevik.mobileapp.model.GetValidateTokenStatusResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class ValidateTokenStatusCall(private val register: ActNewRegister, private val service: WebAPIClient, private val statusRequest: GetValidateTokenStatusRequest) {

    suspend fun call() {
        val result = service.getValidateToken(statusRequest)
        Log.d("Login ", result.toString())
        withContext(Dispatchers.Default) {
            try {
                val response: Response<GetValidateTokenStatusResponse> = result.await()
                // A false flag, an HTTP error or an exception is only logged. No next step runs,
                // and nothing in this class closes a loader.
                if (response.isSuccessful) {
                    if (response.body()?.flag.equals("true", true)) {
                        val statusCode = response.body()?.data?.isTokenValidationEnabled
                        Log.e("statusCode", statusCode.toString())
                        register.runOnUiThread {
                            // Only the string "1" opens the phone-number dialog. Any other value,
                            // including a null data or field, goes straight to
                            // callApiNewRegister(); for example, "0" registers without the dialog.
                            when (statusCode) {
                                "1" -> {
                                    register.callAddPhoneNoDialog()
                                }

                                else -> {
                                    register.callApiNewRegister()
                                    Log.e("CallApi", "Callregister") }
                            }
                        }
                    } else {
                        Log.e("fail ", "Some thing Wrongs")
                    }
                } else {
                    Log.e("Result", "Fail")
                }
            } catch (exception: Exception) {
                Log.e("Error", exception.message.toString())
            }
        }
    }

}
