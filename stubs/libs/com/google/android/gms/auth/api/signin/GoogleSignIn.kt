// Stand-in for Google Sign-In (play-services-auth: GoogleSignInOptions, the sign-in API,
// GoogleSignInResult, GoogleSignInAccount, GoogleSignInStatusCodes): no Google service here, so
// nobody is signed in unless a test sets Auth.GoogleSignInApi.testAccount.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status

/** The stand-in account always shows its e-mail and profile, so the requests change nothing. */
class GoogleSignInOptions private constructor() {
    /**
     * The given options are ignored here, whereas the real builder starts from a copy of them.
     */
    class Builder(options: GoogleSignInOptions) {
        fun requestEmail() = this
        fun requestProfile() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInApi internal constructor() {
    /** Test hook: the Google account on this device; null means nobody can sign in. */
    var testAccount: GoogleSignInAccount? = null

    /** The account chooser of Play services, which no device here has: a test answers it. */
    fun getSignInIntent(client: GoogleApiClient?) = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")

    /** No data means the chooser was backed out of; with data, testAccount signs in if there is one. */
    fun getSignInResultFromIntent(data: Intent?): GoogleSignInResult {
        val account = testAccount
        return when {
            data == null -> GoogleSignInResult(Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED), null)
            account == null -> GoogleSignInResult(Status(GoogleSignInStatusCodes.SIGN_IN_FAILED), null)
            else -> GoogleSignInResult(Status(Status.SUCCESS), account)
        }
    }
}

class GoogleSignInResult internal constructor(val status: Status, private val account: GoogleSignInAccount?) {
    val isSuccess get() = status.statusCode == Status.SUCCESS

    fun getSignInAccount() = account
}

class GoogleSignInAccount(
    @get:JvmName("id") val id: String?,
    val email: String?,
    val displayName: String?,
    val givenName: String?,
    val familyName: String?,
    val photoUrl: Uri?
) {
    fun getId() = id
}

object GoogleSignInStatusCodes {
    /**
     * Play services uses 12500 and 12501 for these two codes.
     */
    const val SIGN_IN_FAILED = 1
    const val SIGN_IN_CANCELLED = 2
}
