package com.cyvevik.mobileapp.activity

import android.content.Intent
import android.util.Log
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.GenerateOtpRequest
import com.cyvevik.mobileapp.model.GetValidateTokenStatusRequest
import com.cyvevik.mobileapp.model.LoginData
import com.cyvevik.mobileapp.model.UpdateProfileData
import com.cyvevik.mobileapp.model.UpdateProfileRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

suspend fun ActUpdateProfile.callAPIValidateTokenStatus(
    service: WebAPIClient,
    getValidateTokenStatusRequest: GetValidateTokenStatusRequest,

) {

    val getStatusValidateToken = service.getValidateToken(getValidateTokenStatusRequest)
    Log.d("Login ", getStatusValidateToken.toString())

    withContext(Dispatchers.Default) {
        try {
            val resposnse = getStatusValidateToken.await()
            if (resposnse.isSuccessful) {
                if (resposnse.body()?.flag.equals("true", ignoreCase = true)) {
                    val statusCode: String? = resposnse.body()?.data?.isTokenValidationEnabled

                    Log.e("statusCode", statusCode.toString())
                    smsstatuscode = statusCode.toString()

                } else {
                    Log.e("fail ", "Some thing Wrongs")
                }
            } else {
                Log.e("Result", "Fail")
            }
        } catch (ex: Exception) {
            Log.e("Error", ex.message.toString())
        }
    }
}

suspend fun ActUpdateProfile.callApiUpdateProfile(
    params: UpdateProfileRequest,
    file: MultipartBody.Part?
) {
    val response = WebAPIClient.getInstance(this).updateProfile(params, file)
    withContext(Dispatchers.Default) {
        try {
            val dataresponse = response.await()
            val updatedata = dataresponse.body()

            Log.e("success", updatedata?.msg.toString())
            if (dataresponse.isSuccessful) {
                runOnUiThread {
                    if (dataresponse.body()?.flag.equals("true", ignoreCase = true)) {

                        Prefs.putString("USER_DATA", Gson().toJson(dataresponse.body()?.data))
                        val updated =
                            Gson().fromJson(Prefs.getString("USER_DATA", ""), LoginData::class.java)
                        val updatedProfile =
                            Gson().fromJson(Prefs.getString("USER_DATA", ""), UpdateProfileData::class.java)

                        Log.e("UpdatedUserData.",""+ updated.toString())
                        Log.e("UpdatedData.",""+ updatedProfile.toString())
                        Log.e("response.", Gson().toJson(dataresponse.body()))
                        Intent(this@callApiUpdateProfile, ActMain::class.java).apply {
                            startActivity(this)
                            finish()
                        }
                    }
                }
            } else {
                IroidAppHelper.showToast(
                    this@callApiUpdateProfile,
                    updatedata?.msg.toString()
                )
            }
        } catch (ex: Exception) {
            Log.d("Error", ex.message.toString())
            IroidAppHelper.showToast(this@callApiUpdateProfile, ex.message.toString())
        }
    }
}

suspend fun ActUpdateProfile.callGenerateOtpApi(
    service: WebAPIClient,
    params: GenerateOtpRequest,
) {
    val response = service.generateOtp(params)
    Log.e("Login ", response.toString())
    withContext(Dispatchers.Default) {
        try {
            val resposnse = response.await()
            if (resposnse.isSuccessful) {
                if (resposnse.body()?.flag.equals("true", ignoreCase = true)) {
                    runOnUiThread {
                        otpCode = resposnse.body()?.data?.otp.toString()
                    }
                } else {
                    Log.e("fail ", "Some thing Wrongs")
                }
            } else {
                runOnUiThread {
                    resposnse.body()?.msg?.let {
                        IroidAppHelper.showToast(
                            this@callGenerateOtpApi,
                            it
                        )
                    }
                }
            }

        } catch (ex: Exception) {
            Log.e("Error", ex.message.toString())
        }
    }
}
