// Stand-in for the Facebook Android SDK core (FacebookSdk, CallbackManager, FacebookCallback,
// FacebookException, AccessToken, GraphRequest, GraphResponse): Facebook's service can't be had
// here, so nobody is signed in unless a test sets LoginManager.getInstance().testAccount, and a
// "me" request answers from that account.
package com.facebook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.facebook.login.LoginManager
import org.json.JSONObject

object FacebookSdk {
    private lateinit var applicationContext: Context

    fun sdkInitialize(context: Context) {
        applicationContext = context.applicationContext
    }

    fun getApplicationContext(): Context = applicationContext
}

/** Logins run inside LoginButton here, so no Facebook activity result ever arrives. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

class FacebookException(message: String?) : RuntimeException(message)

/** A session token of the signed-in account, carrying the read permissions granted at login. */
class AccessToken internal constructor(
    internal val account: LoginManager.Account,
    internal val permissions: Collection<String>
)

class GraphResponse internal constructor()

class GraphRequest private constructor(
    private val accessToken: AccessToken?,
    private val callback: GraphJSONObjectCallback?
) {
    var parameters: Bundle = Bundle()

    fun interface GraphJSONObjectCallback {
        fun onCompleted(`object`: JSONObject, response: GraphResponse)
    }

    /**
     * Answers on the main looper with the fields asked for (id and name by default) of the
     * token's account; the e-mail only when the login asked for the "email" permission, and
     * nothing once the token's session has been logged out.
     */
    fun executeAsync() {
        // With no matching session this answers an empty object, where the SDK passes a null
        // object with an error response.
        val result = JSONObject()
        val token = accessToken
        if (token != null && token === LoginManager.getInstance().session) {
            val fields = parameters.getString("fields", "id,name").split(",")
            val values = mapOf("id" to token.account.id, "name" to token.account.name,
                "email" to token.account.email.takeIf { "email" in token.permissions })
            for (field in fields) values[field.trim()]?.let { result.put(field.trim(), it) }
        }
        Handler(Looper.getMainLooper()).post { callback?.onCompleted(result, GraphResponse()) }
    }

    companion object {
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback?) =
            GraphRequest(accessToken, callback)
    }
}
