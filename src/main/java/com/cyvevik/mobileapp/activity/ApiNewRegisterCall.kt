/*
 * Submits a new-user registration and, if the server accepts it, signs the user in. call() sends
 * the request and the multipart held by ActNewRegister through WebAPIClient, then awaits the reply
 * on Dispatchers.Default. When the flag is accepted, it stores the token and user data in Prefs
 * and opens ActMain. Any other outcome closes the loader and then logs the result or shows the
 * server message.
 */
package com.cyvevik.mobileapp.activity

import android.content.Intent
import android.util.Log
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.PrefKeys
import com.cyvevik.mobileapp.model.RegisterRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApiNewRegisterCall(
    private val actBase: ActNewRegister,
    private val register: ActNewRegister,
    private val rq: RegisterRequest
) {
    suspend fun call() {
        withContext(Dispatchers.Default) {
            try {
                val result =
                    WebAPIClient.getInstance(actBase).signUp(rq, register.multipart)
                val response = result.await()
                if (response.isSuccessful) {
                    // The flag is matched ignoring case, so "True" also counts. A missing body or
                    // flag fails the match and takes the else branch.
                    if (response.body()?.flag.equals("true", true)) {
                        actBase.runOnUiThread {
                            register.closeIroidLoader()
                            val model = response.body()
                            Prefs.putBoolean("SocialLogin", false)
                            Prefs.putString(PrefKeys.ACCESS_TOKEN, model?.data?.accessToken)
                            // The whole data object is stored as JSON under USER_DATA. finish()
                            // then removes the registration screen from the back stack, so Back
                            // from ActMain does not reopen it.
                            Prefs.putString("USER_DATA", Gson().toJson(model?.data))
                            val intent = Intent(register, ActMain::class.java)
                            register.startActivity(intent)
                            register.finish()
                        }
                    } else {
                        register.closeIroidLoader()
                        Log.e("false->", response.body()?.msg.toString())
                        actBase.runOnUiThread {
                            IroidAppHelper.showToast(actBase, response.body()?.msg.toString())
                        }
                    }
                } else {
                    register.closeIroidLoader()
                    Log.d("Result", "Fail")
                }
            } catch (exception: Exception) {
                register.closeIroidLoader()
                Log.d("Error", exception.message.toString())
            }
        }
    }


}
