// Stand-in for the Facebook Android SDK's LoginManager and LoginResult: no Facebook service here,
// so a login signs in only the account a test has set with
// LoginManager.getInstance().testAccount = LoginManager.Account(id, name, email).
package com.facebook.login

import com.facebook.AccessToken

class LoginManager private constructor() {
    /** Test hook: the Facebook account on this device; null (nobody) makes a login cancel. */
    var testAccount: Account? = null

    /** The token of the current login, dropped by logOut. */
    internal var session: AccessToken? = null

    fun logOut() {
        session = null
    }

    /** Signs testAccount in with the given read permissions, or returns null when there is none. */
    internal fun logIn(permissions: Collection<String>): LoginResult? {
        val account = testAccount ?: return null
        return LoginResult(AccessToken(account, permissions)).also { session = it.getAccessToken() }
    }

    class Account(val id: String, val name: String, val email: String?)

    companion object {
        private val instance = LoginManager()

        fun getInstance() = instance
    }
}

class LoginResult internal constructor(private val accessToken: AccessToken) {
    fun getAccessToken() = accessToken
}
