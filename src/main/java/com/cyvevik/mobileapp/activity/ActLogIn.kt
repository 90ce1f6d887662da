/*
 * Runs the login screen: it wires handlers for password login, guest login, registration, a
 * forgot-password dialog, and Facebook and Google sign-in, then sends the matching request through
 * WebAPIClient on a background coroutine. Each successful login stores the access token and the
 * user data as JSON in Prefs. Password and social logins then read the token-validation flag to
 * choose between ActUpdateProfile and ActMain before finishing this activity. Facebook and Google
 * results come back through onActivityResult and are turned into a SocialLoginRequest for
 * callSocialLoginAPI. The Google client is built during onCreate and is connected in onStart and
 * disconnected in onStop.
 */
package com.cyvevik.mobileapp.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.PrefKeys
import com.cyvevik.mobileapp.model.ForgetPasswordRequest
import com.cyvevik.mobileapp.model.ForgetPasswordResponse
import com.cyvevik.mobileapp.model.GetValidateTokenStatusRequest
import com.cyvevik.mobileapp.model.GetValidateTokenStatusResponse
import com.cyvevik.mobileapp.model.GuestLoginRequest
import com.cyvevik.mobileapp.model.GuestLoginResponse
import com.cyvevik.mobileapp.model.LoginRequest
import com.cyvevik.mobileapp.model.LoginResponse
import com.cyvevik.mobileapp.model.SocialLoginRequest
import com.cyvevik.mobileapp.model.SocialLoginResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.util.CollectionUtils
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException

import retrofit2.Response

/**
 * Implements the Play services connection callbacks so the Google client built in clickGoogleLogin
 * reports to this activity; onConnected and onConnectionSuspended have empty bodies, so only
 * onConnectionFailed reacts.
 */
class ActLogIn : ActBase() ,GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks{

    /**
     * Only read permission given to the Facebook login button; the graph request later asks for
     * the email field, which the callback reads only if it is present.
     */
    private val emailPermission: String = "email"
    /**
     * Holds the validation flag as text; written by callAPIValidateTokenStatus and callAPILogin,
     * where the value "1" can send the user to ActUpdateProfile instead of ActMain.
     */
    var smsVerificationIsEnabled: String = ""

     /**
      * Set only in the Facebook graph callback and then copied into the social login request;
      * email is assigned only when the graph response has an email key, and a null email is sent
      * as an empty string.
      */
     var profilePic: String? = null
     var full_name: String? = null
     var email:String?=null

    /**
     * Built in clickGoogleLogin and null before that, which is why onStart, onStop and the other
     * callers use safe calls.
     */
    var mGoogleApiClient:GoogleApiClient?=null
    /**
     * Created only when clickFaceBookLogin runs with a connection; otherwise it stays null, and
     * onActivityResult checks for null before forwarding results.
     */
    private var mCallbackManager: CallbackManager? = null
    /**
     * Request code shared by the Google sign-in intent and startResolutionForResult;
     * onActivityResult uses it to tell Google results apart from Facebook results.
     */
    private val rcGoogleSignIn=1
    /**
     * Both flags must be true before onConnectionFailed stores a failed result and calls
     * resolveSignInError.
     */
    private var mShouldResolve=false
    private var mIntentInProgress=false
    /**
     * Last failed connection that had a resolution; resolveSignInError reads it with !! and so
     * needs onConnectionFailed to set it first.
     */
    private var connectionResult:ConnectionResult?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_log_in_main)
        // Runs after setContentView because every handler it installs looks up views in this
        // layout.
        onClickInit()
     }

    private fun onClickInit() {
        // The visible text view only forwards the tap to the SDK login button, whose callback is
        // registered in clickFaceBookLogin.
        findViewById<TextView>(R.id.fb).setOnClickListener {
            findViewById<LoginButton>(R.id.btnfacebookLogin).performClick()
        }
        findViewById<TextView>(R.id.tv_forget_password)?.setOnClickListener { openForgetPasswordDialog() }
        clickSkipLogin()
        clickRegister()
        clickLogin()
        clickLoginType()
    }

    override fun onResume() {
        super.onResume()
        // Clears the stored user data each time this screen comes back to the foreground, so no
        // profile stays cached until a login stores a new one.
        Prefs.putString("USER_DATA", "")
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        // Without a resolution, Play services shows its own error dialog for the error code. With
        // one, the result is kept and resolved only while an intent is in progress and resolution
        // was requested.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.errorCode, this,
                0).show()
            return
        } else {
            if (mIntentInProgress) {
                this.connectionResult = result
                if (mShouldResolve) {
                    resolveSignInError()
                }
            }
        }
    }

    private fun resolveSignInError() {
        val hasResolution: Boolean = connectionResult!!.hasResolution()
        if (hasResolution) {
            try {
                // Set before the resolution starts so that a later failure callback counts as part
                // of this attempt. The catch below clears it and reconnects to get a fresh result.
                mIntentInProgress = true
                connectionResult?.startResolutionForResult(this, rcGoogleSignIn)
            } catch (e: IntentSender.SendIntentException) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false
                mGoogleApiClient?.connect()
            }
        }
    }

    private fun clickLogin() {
        clickFaceBookLogin()
        clickGoogleLogin()

        findViewById<Button>(R.id.btnLogIn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                 // Checks the user name first and then the password. An empty field shows a toast
                 // and sends nothing.
                 val _uname = findViewById<EditText>(R.id.edtUserName).text.toString()
                val _password: String = findViewById<EditText>(R.id.edtPassword).text.toString()
                if (_uname.isEmpty()) {
                    IroidAppHelper.showToast(this@ActLogIn,
                        "ingrese el nombre de usuario")
                } else if (_password.isEmpty()) {
                    IroidAppHelper.showToast(this@ActLogIn,
                        "Introduce la contraseña")
                } else {
                    // The password is hashed before it leaves the device. The secret is the md5 of
                    // reverseStr on the user name, followed by reverseStr on the hashed password,
                    // so it depends on both fields.
                    val password = IroidAppHelper.md5(_password)
                    val secret = IroidAppHelper.md5(IroidAppHelper.reverseStr(_uname) + IroidAppHelper.reverseStr(password))
                    callAPILogin(
                        userName = _uname,
                        password = password,
                        secret = secret
                    )
                }


            }
        })
    }
    /**
     * Acts only when the view passed in is the fb text view. Unlike the listener set in
     * onClickInit, it also shows the loader before triggering the SDK button.
     */
    fun fbLogin(v:View){
        if (v == findViewById<TextView>(R.id.fb)) {
            showIroidLoader()
            findViewById<LoginButton>(R.id.btnfacebookLogin).performClick()
        }
    }

    private fun clickGoogleLogin() {
        // Requests email and profile so that updateGoogleAc can read the account's email, display
        // name and photo.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .build()
        // enableAutoManage registers this activity as both the lifecycle owner and the listener
        // for connection failures.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .enableAutoManage(this /* FragmentActivity */,
               this/* OnConnectionFailedListener */)
            .addConnectionCallbacks(this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
            .build()

        findViewById<FrameLayout>(R.id.lygoogleSignin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shows the loader, then launches the sign-in intent under rcGoogleSignIn; the
                // result arrives in onActivityResult and goes on to handleSignInResult.
                showIroidLoader()
                val signInIntent =
                    Auth.GoogleSignInApi.getSignInIntent(this@ActLogIn.mGoogleApiClient)
                startActivityForResult(signInIntent,rcGoogleSignIn)
            }

        })
    }

    private fun clickFaceBookLogin() {
        // Logs out of any earlier Facebook session, so each attempt starts a fresh login.
        LoginManager.getInstance().logOut()
        // With no connection it returns before registering a callback, which leaves
        // mCallbackManager null.
        if (!isInternetConnected()) {
            return
        } else {
            findViewById<LoginButton>(R.id.btnfacebookLogin)?.setReadPermissions(CollectionUtils.listOf(emailPermission))
             mCallbackManager = CallbackManager.Factory.create()
            findViewById<LoginButton>(R.id.btnfacebookLogin).registerCallback(mCallbackManager,object :FacebookCallback<LoginResult>{
                override fun onSuccess(loginResult: LoginResult) {

                    // On success, a graph request for the user's id, name and email runs
                    // asynchronously, and its callback builds the social login request.
                    val request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        GraphRequest.GraphJSONObjectCallback { `object`, response ->
                            closeIroidLoader()
                            try {

                                val userId = `object`.getString("id")
                                val socialLoginRequest = SocialLoginRequest()


                                // The profile picture address is built from the Facebook user id
                                // and asks for the large size.
                                profilePic = "https://graph.facebook.com/$userId/picture?type=large"
                                socialLoginRequest.socialId = userId.toString()
                                socialLoginRequest.profilePic = profilePic.toString()
                                if (`object`.has("email")) {
                                    email = `object`.getString("email")
                                }
                                // getString throws JSONException when the name is missing; the
                                // catch below only closes the loader and prints the trace, so no
                                // request is sent.
                                full_name = `object`.getString("name")

                                if (email!= null)
                                    socialLoginRequest.email = email.toString()
                                else
                                    socialLoginRequest.email = ""
                                socialLoginRequest.socialType = "Facebook"
                                socialLoginRequest.fullName = full_name.toString()
                                // The same fixed date of birth and gender values are sent for
                                // every social login, from Facebook and from Google.
                                socialLoginRequest.dateOfBirth = "1-1-1111"
                                socialLoginRequest.gender = "1"
                                callSocialLoginAPI(signUpRequest = socialLoginRequest)

                            } catch (e: JSONException) {
                                closeIroidLoader()
                                e.printStackTrace()
                            }

                        })
                    val parameters = Bundle()
                    // The fields parameter limits the graph response to the id, name and email
                    // that the callback reads.
                    parameters.putString("fields", "id,name,email")
                    request.parameters = parameters
                    request.executeAsync()
                }


                // A cancelled or failed Facebook login only closes the loader and logs; the user
                // stays on this screen with no message.
                override fun onCancel() {
                    closeIroidLoader()
                    Log.e("Facebook login","Cancel")
                }
                override fun onError(exception: FacebookException) {
                    closeIroidLoader()
                    Log.e("Fbexception",exception.message.toString())


                }
            })
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwards every result to the Facebook callback manager when one exists, which lets its
        // registered callback see the login outcome.
        if (mCallbackManager != null) {
            mCallbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
        // The Google request code is decoded into a sign-in result; a null result is ignored.
        if (requestCode == rcGoogleSignIn) {
            val result: GoogleSignInResult? = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result != null) {
                handleSignInResult(result)
            }
        } else {
            if (mCallbackManager!=null)
            mCallbackManager?.onActivityResult(requestCode,resultCode,data)
        }


    }
    override fun onDestroy() {
        // Closing the loader on pause and destroy keeps its dialog from outliving the visible
        // screen.
        closeIroidLoader()
        super.onDestroy()
    }

    override fun onPause() {
        closeIroidLoader()
        super.onPause()
    }
    override fun onConnected(p0: Bundle?) {

    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onStart() {
        super.onStart()
        // Connects the Google client each time the activity starts, and onStop disconnects it only
        // if it is connected.
        mGoogleApiClient?.connect()
    }
    override fun onStop() {
        super.onStop()
        if (mGoogleApiClient?.isConnected == true){
            mGoogleApiClient?.disconnect()
        }
    }

    /**
     * A successful result passes the account to updateGoogleAc. A failed one is only logged by
     * status code, with separate messages for a failed and a cancelled sign-in.
     */
    private fun handleSignInResult(result: GoogleSignInResult) {
        Log.d("result=",result.status.toString())
        Log.d("result=",result.isSuccess.toString())
        if (result.isSuccess) {
            val acct: GoogleSignInAccount? = result.getSignInAccount()
            updateGoogleAc(acct)
            try {
                // displayName is read through a safe call, so a null account logs the text null
                // instead of throwing.
                Log.i("signIn",acct?.displayName.toString())
            } catch (e: NullPointerException) {
                Log.d("Error in google sign in", "Error retrieving some account information")
            }
        } else {
            val statusCode: Int = result.status.statusCode
            Log.d("StatusCode",statusCode.toString())
            when (statusCode) {
                GoogleSignInStatusCodes.SIGN_IN_FAILED -> {
                    Log.e("Sign in message", "-- failed")
                }
                GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> {
                    Log.e("Sign in message", "-- cancelled")
                }
                else -> {
                    Log.e("Sign in message", "-- some thing else")
                }
            }
        }
    }
    /**
     * A null account is ignored. Otherwise a null email, name or photo is sent as the text "null",
     * because Kotlin's toString on a null reference returns that.
     */
    private fun updateGoogleAc(account: GoogleSignInAccount?) {
        if (account!=null){
            var personEmail = account.email
            var personGivenName: String? = account.displayName
            var personPhoto: Uri? = account.photoUrl
            val socialLoginRequest = SocialLoginRequest()
            Log.e("", "${account.getId()}ID${account.displayName}NAME${account.givenName}GiVEN NAME${account.familyName}FAMILY_NAME${account.email}https://plus.google.com/ID${account.photoUrl}https://PHOTO.jpg")
            socialLoginRequest.email = personEmail.toString()
            socialLoginRequest.fullName = personGivenName.toString()
            socialLoginRequest.profilePic = personPhoto.toString()
            socialLoginRequest.dateOfBirth = "1-1-1111"
            socialLoginRequest.gender = "1"
            socialLoginRequest.socialId = account.id.toString()
            socialLoginRequest.socialType = "Google"
            callSocialLoginAPI(socialLoginRequest)
        }
    }


     /**
      * Sends an empty validation request. When the flag is "true" (any letter case), it stores
      * isTokenValidationEnabled as text and picks the next screen on the UI thread. A false flag,
      * an HTTP failure or an exception is only logged, and the user stays here.
      */
     fun callAPIValidateTokenStatus(isSocialLogin:String,isVarified:String) {
        val baseContext: Context = this.baseContext
        val validateTokenStatusRequest = GetValidateTokenStatusRequest()
        val service = WebAPIClient.getInstance(baseContext)
        // The call is created on the IO dispatcher and awaited on Default, so screen changes must
        // be posted with runOnUiThread.
        CoroutineScope(Dispatchers.IO).launch {
            var deferredLogin: Deferred<Response<GetValidateTokenStatusResponse>> = service.getValidateToken(validateTokenStatusRequest)

            Log.d("Login ", deferredLogin.toString())
            withContext(Dispatchers.Default) {
                try {

                    val response: Response<GetValidateTokenStatusResponse> =
                        deferredLogin.await()

                    if (response.isSuccessful) {
                        if (response.body()?.flag.equals("true", true)) {
                            var statusCode =response?.body()?.data?.isTokenValidationEnabled
                            Log.e("statusCode", statusCode.toString())


                            smsVerificationIsEnabled = statusCode.toString()
                            this@ActLogIn.runOnUiThread(object : Runnable {
                                override fun run() {

                                    // ActUpdateProfile opens only when validation is "1" and the
                                    // login is either a new social login or has an unverified
                                    // number. For example, status "1", isSocialLogin "0" and
                                    // isVarified "1" goes to ActMain, while status "1" with
                                    // isVarified "0" goes to ActUpdateProfile.
                                    val intent: Intent? =
                                        if ((statusCode == "1") && (isSocialLogin == "1" || isVarified == "0"))
                                            Intent(this@ActLogIn, ActUpdateProfile::class.java)
                                        else
                                            Intent(this@ActLogIn, ActMain::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            })
                        } else {

                            Log.e("fail ", "Some thing Wrongs")
                        }
                    } else {

                        Log.e("Result", "Fail")
                    }
                } catch (e: Exception) {
                    Log.e("Error", e.message.toString())

                }
            }
        }
    }

    /**
     * Shows the loader and posts the social login. A true flag stores the session and continues to
     * callAPIValidateTokenStatus. A false flag shows the server's msg as a toast, an HTTP failure
     * shows the response message, and an exception is only logged.
     */
    fun callSocialLoginAPI(signUpRequest:SocialLoginRequest) {
        showIroidLoader()


        Log.e("signUpRequest", Gson().toJson(signUpRequest))

        val baseContext: Context = this.baseContext
        val service = WebAPIClient.getInstance(baseContext)
        CoroutineScope(Dispatchers.IO).launch {
            var deferredLogin: Deferred<Response<SocialLoginResponse>> =
                service.socialLogin(signUpRequest)

            withContext(Dispatchers.Default) {
                try {
                    val response: Response<SocialLoginResponse> =
                        deferredLogin.await()

                    if (response.isSuccessful()) {
                        closeIroidLoader()
                        var socialresponse = response?.body()

                        if (response?.body()?.flag.equals("true", true)) {
                            // Clearing the Google default account means the next Google tap asks
                            // for an account again instead of reusing this one.
                            mGoogleApiClient?.clearDefaultAccountAndReconnect()
                            var loginresponse: SocialLoginResponse? = response?.body()
                            Log.e("loginresponse", loginresponse.toString())

                            Prefs.putString(
                                PrefKeys.ACCESS_TOKEN,
                                loginresponse?.data?.accessToken
                            )
                            // The SocialLogin flag is stored as true here and as false in
                            // callAPILogin, so other screens can tell which kind of login made the
                            // session.
                            Prefs.putBoolean("SocialLogin", true)
                            Prefs.putString(
                                "USER_DATA",
                                Gson().toJson(loginresponse?.data)
                            )
                            val socialLoginData = loginresponse?.data
                            // When the response has no data, the token and user data are still
                            // written, but no screen change follows.
                            if (socialLoginData != null) {
                                callAPIValidateTokenStatus(  isSocialLogin = socialLoginData.isNewSocialLogin,
                                    isVarified =socialLoginData.isContactNumberVerified)
                            }
                        } else {
                            closeIroidLoader()
                            Log.e("eroor",socialresponse?.msg.toString())
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    IroidAppHelper.showToast(
                                        this@ActLogIn.baseContext,
                                        socialresponse?.msg.toString()
                                    )
                                }
                            })


                        }
                    } else {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                IroidAppHelper.showToast(
                                    this@ActLogIn.baseContext,
                                    response.message()
                                )
                            }
                        })

                        closeIroidLoader()
                    }
                } catch (e: Exception) {
                    closeIroidLoader()
                    Log.e("messsage", e.message.toString())
                }
            }
        }
    }
    private fun clickRegister() {
        findViewById<TextView>(R.id.tvRegister).apply {
            // Underlines the text so it reads as a link.
            paintFlags =Paint.UNDERLINE_TEXT_FLAG

        }

        findViewById<TextView>(R.id.tvRegister).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@ActLogIn, ActNewRegister::class.java)
                startActivity(intent)
            }
        })
    }

    private fun clickSkipLogin() {
        findViewById<TextView>(R.id.tvSkipLogin).apply {
            paintFlags =Paint.UNDERLINE_TEXT_FLAG

        }

        findViewById<TextView>(R.id.tvSkipLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Skipping login calls the guest endpoint, which stores a session just like a real
                // login.
                callAPIGuestLogin()
            }
        })
    }

    /**
     * Sends an empty guest request without a loader. A true flag stores the token and user data
     * and opens ActMain directly, with no validation check. Any other outcome is only logged.
     */
    private fun callAPIGuestLogin() {


        var guestLogin : GuestLoginRequest = GuestLoginRequest()
        val baseContext: Context = this.baseContext
        val service = WebAPIClient.getInstance(baseContext)
        CoroutineScope(Dispatchers.IO).launch {
            var deferredLogin: Deferred<Response<GuestLoginResponse>> =
                service.guestLogin(guestLogin)

            Log.d("Login ", deferredLogin.toString())
            withContext(Dispatchers.Default) {
                try {

                    val response: Response<GuestLoginResponse> =
                        deferredLogin.await()

                    if (response.isSuccessful()) {

                        if (response?.body()?.flag.equals("true", true)) {
                            val loginresponse = response?.body()
                            Log.d("LoginResponse", loginresponse.toString())
                            Prefs.putString(
                                PrefKeys.ACCESS_TOKEN,
                                loginresponse?.data?.accessToken
                            )
                            Prefs.putString("USER_DATA", Gson().toJson(loginresponse?.data))
                            val intent = Intent(applicationContext, ActMain::class.java)
                            startActivity(intent)
                            finish()

                        } else {

                            Log.e("fail ", "Some thing Wrongs")
                        }
                    } else {

                        Log.e("Result", "Fail")
                    }
                } catch (e: Exception) {
                    Log.e("Error", e.message.toString())

                }
            }
        }
    }

    private fun clickLoginType() {

    }

    /**
     * Shows an exit confirmation. The negative button only dismisses it, and the positive button
     * calls finishAffinity, which finishes this activity and the ones below it in the task.
     */
    private fun exitApp(error: String){
        val dialogBuilder = AlertDialog.Builder(this)

        dialogBuilder.setTitle("Salir")
        dialogBuilder.setMessage(error)
        dialogBuilder.setNegativeButton("No") { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
        }
        dialogBuilder.setPositiveButton("Si") { _: DialogInterface, _: Int ->
            finishAffinity()
        }

        val alertDialog = dialogBuilder.create()
        // Not cancelable, so back presses and outside taps leave the dialog open until a button is
        // chosen.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Posts the email to the forgot-password endpoint. A true flag shows the confirmation toast
     * and any other flag shows the invalid email toast, both on the UI thread. An HTTP failure or
     * an exception only closes the loader and logs.
     */
    private fun callForgetPasswordApi(emailId:String ) {
        var request : ForgetPasswordRequest = ForgetPasswordRequest()
        request.email = emailId
        showIroidLoader()
        CoroutineScope(Dispatchers.IO).launch {
            var deferred: Deferred<Response<ForgetPasswordResponse>> =
                WebAPIClient.getInstance(this@ActLogIn).forgetPassword(request)

            withContext(Dispatchers.Default) {
                try {
                    val response = deferred.await()
                    if (response.isSuccessful) {
                        closeIroidLoader()
                        runOnUiThread() {
                            val resp = response.body()
                            if (resp?.flag
                                    .equals("true", true)
                            ) {
                                IroidAppHelper.showToast(this@ActLogIn, "Se ha enviado un enlace de restablecimiento de contraseña a su correo electrónico.")
                            } else {
                                closeIroidLoader()
                                IroidAppHelper.showToast(this@ActLogIn, " correo inválido" )
                                Log.d("Error", response.body().toString())
                            }
                        }

                    } else {
                        closeIroidLoader()
                        Log.d("Result", "Fail")
                    }
                } catch (e: Exception) {
                    closeIroidLoader()
                    Log.d("Error", e.message.toString())

                }
            }
        }
    }
    private fun openForgetPasswordDialog() {
        val dialog: Dialog = createDialog(R.layout.dialog_forget_password)
        // Full width and wrapped height, centered, with a transparent window background so only
        // the layout's own drawing shows.
        dialog.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        dialog.findViewById<Button>(R.id.btnSend)?.setOnClickListener {
            // The dialog closes after Send whether or not the email passes isStringValid, so an
            // invalid entry means the user has to reopen the dialog.
            if (IroidAppHelper.isStringValid(dialog.findViewById<EditText>(R.id.edtEmailId).text.toString())) {
                callForgetPasswordApi(emailId = dialog.findViewById<EditText>(R.id.edtEmailId).text.toString())
               dialog.dismiss()
            } else {
                IroidAppHelper.showToast(this.baseContext, getString(R.string.email_id_error))
                dialog.dismiss()
            }

        }
        dialog.show()

    }

    override fun onBackPressed() {
        // Replaces the default back behaviour with the exit confirmation, so back never just
        // closes this screen.
        exitApp("¿Estás seguro de que quieres salir de la aplicación?")
    }

    /**
     * Expects the password already hashed and the secret already built by the login click handler.
     * It shows the loader and posts the login, and the next screen is chosen inside the same
     * coroutine.
     */
    private fun callAPILogin(userName:String,password:String,secret:String) {
        IroidAppHelper.isInternetConnectedCheck(this@ActLogIn)

        var loginRequest: LoginRequest =  LoginRequest()
        loginRequest.emailId = userName
        loginRequest.password = password
        loginRequest.secret = secret
        Log.e("Login ", userName)
        showIroidLoader()
        CoroutineScope(Dispatchers.IO).launch {
            var deferredLogin: Deferred<Response<LoginResponse>> =
                WebAPIClient.getInstance(this@ActLogIn).login(loginRequest)


            withContext(Dispatchers.Default) {
                try {
                    val response: Response<LoginResponse> =
                        deferredLogin.await()

                    if (response.isSuccessful) {
                        closeIroidLoader()
                        if (response?.body()?.flag.equals("true", true)) {
                            var loginresponse =response?.body()
                            Log.d("datajsonLoginResponse", loginresponse.toString())
                            Prefs.putString(
                                PrefKeys.ACCESS_TOKEN,
                                loginresponse?.data?.accessToken
                            )
                            Prefs.putString("USER_DATA", Gson().toJson(loginresponse?.data))
                            // Marks the intro as seen and the session as non-social before the
                            // screen is chosen.
                            Prefs.putBoolean("IntroScreen",true)
                            Prefs.putBoolean("SocialLogin",false)
                            // A second request fetches the validation flag and waits for it inside
                            // the same coroutine. A missing body or field turns into the text
                            // "null", which fails the "1" test below, so the user goes to ActMain.
                            smsVerificationIsEnabled = WebAPIClient.getInstance(this@ActLogIn).getValidateToken(GetValidateTokenStatusRequest()).await().body()?.data?.isTokenValidationEnabled.toString()
                               // Unlike social logins, isNewSocialLogin plays no part here: only
                               // validation "1" together with an unverified number "0" leads to
                               // ActUpdateProfile.
                               if (smsVerificationIsEnabled=="1"&&loginresponse?.data?.isContactNumberVerified=="0") {
                                val intent = Intent(applicationContext, ActUpdateProfile::class.java)
                                startActivity(intent)
                                finish()
                            } else {
                                val intent = Intent(applicationContext, ActMain::class.java)
                                startActivity(intent)
                                finish()
                            }



                        } else {

                            Log.e("fail ",response?.message())
                            // A false flag shows the invalid email or password toast, posted to
                            // the UI thread.
                            runOnUiThread{
                                Toast.makeText(this@ActLogIn.baseContext,getString(R.string.invalidEmailPassword),Toast.LENGTH_SHORT).show()
                               }
                        }
                    } else {
                        closeIroidLoader()
                        Log.e("Result", "Fail")
                    }
                } catch (e: Exception) {
                    closeIroidLoader()
                    Log.e("Error", e.message.toString())
                    // This catch runs on a background dispatcher, so the toast call is wrapped,
                    // and a RuntimeException from it is only logged.
                    try {
                        IroidAppHelper.showToast(this@ActLogIn.baseContext, getString(R.string.invalidEmailPassword))
                    }catch ( e:RuntimeException){
                        Log.e("runtime","")
                    }
                }
            }
        }
    }

}
