// Stand-in for Google Sign-In's Auth entry point (play-services-auth): there is no Google service
// here; see GoogleSignInApi for how a sign-in ends.
package com.google.android.gms.auth.api

import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Api

object Auth {
    @JvmField val GOOGLE_SIGN_IN_API = Api<GoogleSignInOptions>()
    @JvmField val GoogleSignInApi = GoogleSignInApi()
}
