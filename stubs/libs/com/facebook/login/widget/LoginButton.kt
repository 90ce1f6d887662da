// Stand-in for the Facebook Android SDK's LoginButton: a button whose click runs the login of the
// LoginManager stand-in and reports it to the registered callback on the main looper.
package com.facebook.login.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class LoginButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    private var readPermissions: List<String> = emptyList()
    private var callback: FacebookCallback<LoginResult>? = null

    fun setReadPermissions(permissions: List<String>) {
        readPermissions = permissions
    }

    /**
     * The manager is ignored here; in the SDK, results reach the callback through it.
     */
    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    override fun performClick(): Boolean {
        super.performClick()
        val result = LoginManager.getInstance().logIn(readPermissions)
        Handler(Looper.getMainLooper()).post {
            if (result != null) callback?.onSuccess(result) else callback?.onCancel()
        }
        return true
    }
}
