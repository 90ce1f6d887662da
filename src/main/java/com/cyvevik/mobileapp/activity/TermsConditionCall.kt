/*
 * Fetches the terms text and shows it in the registration screen's dialog. call() needs a non-null
 * base context to build the client and awaits the reply on Dispatchers.Default. It strips the
 * braces from the data with removeBraces and passes the result to openAlertDialog on the UI
 * thread.
 */
package com.cyvevik.mobileapp.activity

import android.util.Log
import com.cyvevik.mobileapp.model.GetTermsConditionRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TermsConditionCall(private val register: ActNewRegister, private val rq: GetTermsConditionRequest) {
    suspend fun call() {
        val mContext = register.baseContext
        // With no base context, nothing is requested and the loader stays as it is.
        if (mContext != null) {
            withContext(Dispatchers.Default) {
                val result = WebAPIClient.getInstance(mContext).getTermsCondition(rq)
                val response = try {
                    result.await()
                } catch (e: Exception) {
                    Log.e("Error", e.message.toString())
                    register.closeIroidLoader()
                    return@withContext
                }
                if (response.isSuccessful) {
                    // Unlike the registration call, this match is case-sensitive, so only exactly
                    // "true" opens the dialog.
                    if (response.body()?.flag.equals("true", false)) {
                        register.closeIroidLoader()
                        register.runOnUiThread {
                            val termsString = register.removeBraces(response.body()?.data.toString())
                            register.openAlertDialog(termsString)

                        }
                    } else {
                        register.closeIroidLoader()
                        Log.e("Error", "->Response false ")
                    }
                }
                // Runs on every path that reaches it, so the loader also closes after an
                // unsuccessful HTTP response; a failed request closes it above.
                register.closeIroidLoader()
            }
        }
    }
}
