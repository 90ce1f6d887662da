/*
 * Runs a profile-editing screen that loads the stored user into the form, lets the user change
 * name, email, birth date, gender, phone and photo, and posts the changes. On start it asks the
 * server whether phone verification is on and keeps the answer in smsstatuscode. That answer
 * decides what the update button does. If it is "1" and the number is new or unverified, the user
 * goes through a phone dialog and an OTP dialog before the update call. Each network call pairs a
 * private member, which builds the request and launches an IO coroutine, with a same-named suspend
 * extension that awaits the response and switches to the UI thread to touch views. A successful
 * update saves the returned user as JSON under USER_DATA in Prefs and opens ActMain.
 */
package com.cyvevik.mobileapp.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.GenerateOtpRequest
import com.cyvevik.mobileapp.model.GetValidateTokenStatusRequest
import com.cyvevik.mobileapp.model.LoginData
import com.cyvevik.mobileapp.model.UpdateProfileData
import com.cyvevik.mobileapp.model.UpdateProfileRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.act_update_profile.*
import kotlinx.android.synthetic.main.dialog_otp.*
import kotlinx.android.synthetic.main.dialog_phone_no.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Activity whose fields carry state between the dialogs, the coroutine callbacks and the final
 * update request, so each step reads what an earlier one wrote.
 */
class ActUpdateProfile : ActBase() {

    /**
     * Photo chosen through the picture dialog; null means the update request carries no image
     * part.
     */
    var imageFile: File? = null
    var imagePath = ""
    /**
     * Kept as the server codes it: "1" is male and "2" is female; any other value leaves both
     * radio buttons unchecked.
     */
    private var gender = "0"
    /**
     * Last OTP returned by the server, written on the UI thread by the generate-OTP callback and
     * compared with what the user types in the OTP dialog.
     */
    var otpCode = ""
    /**
     * Digits-only number typed in the phone dialog, such as "600123456" from "600 123 456"; used
     * for the OTP request and as the fallback contact number.
     */
    private var phoneNumber = ""
    /**
     * "1" when the stored number counts as verified; it is only set when the stored birth date is
     * not the placeholder, so otherwise it stays empty.
     */
    private var isVarified = ""
    /**
     * Stored contact number, compared with the digits now in the phone field to see whether the
     * user changed it.
     */
    private var oldmobileNo = ""
    /**
     * Stays empty until the token check answers, and is "null" if the server omits the value, so
     * both cases fall to the direct-update branch of the update button.
     */
    var smsstatuscode = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_update_profile)


        // The check runs on an IO coroutine, but its UI step is posted with runOnUiThread, so it
        // runs only after onCreate returns and sees the phone field that setProfileData fills.
        callAPIValidateTokenStatus()
        setProfileData()
        pickdate()
        onClickInit()

        // A null key listener blocks keyboard input into the country code field, so its text stays
        // as the layout sets it.
        this.countryCode.keyListener = null
    }


    private fun callAPIValidateTokenStatus() {
        val getValidateTokenStatusRequest = GetValidateTokenStatusRequest()
        // The argument count picks the suspend extension of the same name, not this member, so the
        // call does not recurse.
        CoroutineScope(Dispatchers.IO).launch(block = ValidateTokenStatusRoutine(this@ActUpdateProfile, WebAPIClient.getInstance(getBaseContext()), getValidateTokenStatusRequest))
    }


    private fun pickdate() {
        val cal = Calendar.getInstance()
        // Changes the default locale for the whole process, not just this dialog, before the
        // picker is built.
        Locale.setDefault(Locale("ES"))
        val dialogBuilder = SpinnerDatePickerDialogBuilder()
        dialogBuilder
            .context(this@ActUpdateProfile)
            .maxDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            .callback(object : DatePickerDialog.OnDateSetListener {

                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    cal[Calendar.YEAR] = year
                    cal[Calendar.MONTH] = monthOfYear
                    cal[Calendar.DAY_OF_MONTH] = dayOfMonth
                    // The chosen date is shown as dd/MM/yyyy; callApiUpdateProfile parses this
                    // exact pattern back, so the two patterns must match.
                    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("es", "ES"))
                    this@ActUpdateProfile.tvPickDate1.text = sdf.format(cal.time)
                }
            })
        imgedtDatePick.setOnClickListener(DatePickClickListener(dialogBuilder))
    }

    @SuppressLint("SimpleDateFormat")
    private fun setProfileData() {

        val user = getUserData()

        // The server sends "0000-00-00" when no birth date is stored; the field then shows only a
        // hint and stays empty.
        if (user.dateOfBirth == "0000-00-00") {
            tvPickDate1?.hint = "DD-MM-YYYY"
        } else {
            val inputJobDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale("es", "ES"))
            val birthDate = inputJobDateFormat.parse(user.dateOfBirth)
            // Converts stored to display format, e.g. "1990-05-17" becomes "17/05/1990".
            val jobDate = SimpleDateFormat("dd/MM/yyyy", Locale("es", "ES")).format(birthDate)
            isVarified = user.isContactNumberVerified
            tvPickDate1?.text = jobDate
        }
        edtUname?.setText(user.fullName)

        // Glide loads the picture, and the try/catch keeps a loading error from stopping the rest
        // of the form from filling.
        try {
            if (user.profilePic.isNotEmpty())
                imgGallryCamera1?.let {
                    Glide.with(this@ActUpdateProfile)
                        .load(user.profilePic)
                        .into(it)
                }
        } catch (e: Exception) {
            Log.e("eroorrrrr==" + user + "==", e.message.toString())
        }

        oldmobileNo = user.contactNumber
        edtEmailId1?.setText(user.email)
        edtUpdateMobileNo?.setText(user.contactNumber)
        gender = user.gender
        if (gender == "1") {
            rbGenderMale1?.isChecked = true
        } else if (gender == "2") {
            rbGenderFemale1?.isChecked = true
        }
    }

    private fun onClickInit() {

        imgGallryCamera1?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getProfileImage()
            }
        })

        imgBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        btnUpdateProfile?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When verification is on ("1"), the update goes straight out only if the number
                // is verified and its digits still equal the stored number; otherwise the phone
                // dialog starts the OTP flow. Any other status updates directly.
                if (isValidateData()) {
                    when (smsstatuscode) {
                        "1" -> {
                            if (isVarified == "1") {
                                // Non-digits are dropped before comparing, so "600 123 456"
                                // matches a stored "600123456".
                                if (edtUpdateMobileNo.text.filter { it.isDigit() }.toString() == oldmobileNo) {
                                    callApiUpdateProfile()
                                } else {
                                    callAddPhoneNoDialog()
                                }
                            } else {
                                callAddPhoneNoDialog()
                            }
                        }
                        "0" -> {
                            callApiUpdateProfile()
                            Log.e("CallApi", "Callregister")
                        }
                        else -> {
                            callApiUpdateProfile()
                        }
                    }

                }
            }
        })

        imgCloseImg1?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Picasso.get()
                    .load(R.drawable.ic_camera)
                    .into(imgGallryCamera1)
                // Clearing imageFile means the next update sends no picture part, so the server
                // photo stays as it is.
                imageFile = null
            }
        })
    }

    private fun callAddPhoneNoDialog() {
        val dialog = createDialog(R.layout.dialog_phone_no)
        // The dialog takes 90% of the screen width, e.g. 972 px on a 1080 px display.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Starts from the number in the main form so the user only edits it when needed.
        dialog.etMobileNo.setText(edtUpdateMobileNo?.text)
        dialog.btn_send?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (dialog.etMobileNo.text.isNotEmpty()) {
                    dialog.btn_send.isClickable = false
                    phoneNumber = ""
                    phoneNumber = dialog.etMobileNo.text.trim().toString()
                    phoneNumber = phoneNumber.filter { it.isDigit() }
                    Log.e("PhoneNumber", phoneNumber)
                    // The OTP dialog opens before the request goes out; its verify button compares
                    // against otpCode, which holds the old value or "" until the response arrives.
                    callOtpDialog()
                    callGenerateOtpApi()
                    dialog.dismiss()
                    dialog.btn_send.isClickable = true
                } else {
                    dialog.etMobileNo.error = getString(R.string.mobile_error)
                    dialog.etMobileNo.requestFocus()
                }
            }
        })
        dialog.show()
    }

    /**
     * Same flow as callAddPhoneNoDialog, but the dialog can't be cancelled, so the user must enter
     * a number; the token check calls it when verification is on and no number is stored.
     */
    internal fun callAddPHoneForceFully() {
        val dialog = createDialog(R.layout.dialog_phone_no)
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.etMobileNo.setText(edtUpdateMobileNo?.text)
        dialog.btn_send?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (dialog.etMobileNo.text.isNotEmpty()) {
                    dialog.btn_send?.isEnabled = false
                    phoneNumber = ""
                    phoneNumber = dialog.etMobileNo.text.trim().toString()
                    phoneNumber = phoneNumber.filter { it.isDigit() }
                    Log.e("PhoneNumber", phoneNumber)
                    callOtpDialog()
                    callGenerateOtpApi()
                    dialog.dismiss()
                    dialog.btn_send?.isEnabled = true
                } else {
                    dialog.etMobileNo.error = getString(R.string.mobile_error)
                    dialog.etMobileNo.requestFocus()
                }
            }
        })
        dialog.show()
    }

    private fun callGenerateOtpApi() {
        val generateOtpRequest = GenerateOtpRequest()
        // The country code text goes before the digits, e.g. "+34" and "600123456" give
        // "+34600123456".
        generateOtpRequest.contactNumber = countryCode?.text.toString() + phoneNumber
        Log.e("mobileNo", edtUpdateMobileNo.text.toString())
        CoroutineScope(Dispatchers.IO).launch(block = GenerateOtpRoutine(this@ActUpdateProfile, WebAPIClient.getInstance(getBaseContext()), generateOtpRequest))
    }

    private fun callOtpDialog() {
        val dialog = createDialog(R.layout.dialog_otp)
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Resend replaces this dialog with a fresh one and asks for a new code; the new otpCode
        // overwrites the old one once it arrives.
        dialog.btnResend?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.btnResend?.setClickable(false)
                dialog.txtError.visibility = View.GONE
                dialog.dismiss()
                callOtpDialog()
                callGenerateOtpApi()
                dialog.btnResend?.setClickable(true)
            }
        })
        dialog.btnVerify?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dialog.otp_view.getText()?.isNotEmpty()!!) {
                    // The check is local: the typed code must equal the last otpCode the server
                    // returned, and only then does the update request go out.
                    if (dialog.otp_view.getText().toString() == otpCode) {
                        dialog.dismiss()
                        Log.e("success", "codeEqual")
                        callApiUpdateProfile()
                        dialog.txtError?.visibility = View.GONE
                        IroidAppHelper.hideSoftKeyboard(this@ActUpdateProfile)
                    } else {
                        dialog.txtError.text = getString(R.string.invalid_otp)
                        dialog.txtError?.visibility = View.VISIBLE
                        // After a wrong code the resend button is shown, so the user can request
                        // another one.
                        dialog.btnResend?.visibility = View.VISIBLE
                    }
                } else {
                    dialog.txtError?.visibility = View.VISIBLE
                    dialog.txtError.text = getString(R.string.enterverificationCode)
                }
            }
        })
        dialog.show()
    }

    @SuppressLint("SimpleDateFormat")
    private fun callApiUpdateProfile() {

        var profileImage: MultipartBody.Part? = null

        // The radio buttons override the loaded gender; if neither is checked, the value from
        // setProfileData is sent.
        if (rbGenderMale1.isChecked) {
            gender = "1"
        }
        if (rbGenderFemale1.isChecked) {
            gender = "2"
        }

        val updateProfileRequest = UpdateProfileRequest()
        val inputJobDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale("es", "ES"))
        val yearFormat = SimpleDateFormat("yyyy/MM/dd", Locale("es", "ES"))
        // Turns the shown date into the request format, e.g. "17/05/1990" becomes "1990/05/17"; an
        // unparseable text throws here.
        val OutPutdateOfBirth: String = yearFormat.format(inputJobDateFormat.parse(tvPickDate1.text.toString()))
        Log.e("FinalDate", OutPutdateOfBirth)
        if (imageFile != null) {
            val fileReqBody = RequestBody.create(MediaType.parse("image/*"), imageFile!!)
            // The part is sent under the form field name "ProfilePic" with the file's own name.
            profileImage = MultipartBody.Part.createFormData("ProfilePic", imageFile?.name, fileReqBody)
        }
        // A number in the main form wins, as digits only; phoneNumber from the dialog is used only
        // when that field is empty.
        if (edtUpdateMobileNo.text.isNotEmpty()) {
            updateProfileRequest.contactNumber = edtUpdateMobileNo.text.filter { it.isDigit() }.toString()
        } else {
            updateProfileRequest.contactNumber = phoneNumber
        }
        updateProfileRequest.dateOfBirth = OutPutdateOfBirth
        updateProfileRequest.email = edtEmailId1?.text.toString()
        updateProfileRequest.fullName = edtUname?.text.toString()
        updateProfileRequest.gender = gender
        updateProfileRequest.userId = getUserData().userId
        Log.e("UpdateProfileRequest ", Gson().toJson(updateProfileRequest))
        CoroutineScope(Dispatchers.IO).launch(block = ApiUpdateProfileRoutine(this@ActUpdateProfile, updateProfileRequest, profileImage))
    }

    // Leaving the screen is only allowed once a phone number is present
    override fun onBackPressed() {
        // Because super.onBackPressed is not called, finish() is the only way this screen closes
        // on back.
        if (edtUpdateMobileNo.text.length == 0) {
            IroidAppHelper.showToast(getBaseContext(), "Verifique el teléfono para acceder a la aplicación.")
        } else {
            finish()
        }
    }

    private fun getProfileImage() {
        try {
            val builder = AlertDialog.Builder(this)
            val colors = arrayOf<CharSequence>(getString(R.string.camera), getString(R.string.gallery))
            builder.setTitle(getString(R.string.select_options))
            // The callback stores the picked file and its path, so the next update includes it as
            // a multipart part.
            builder.setItems(colors, PictureDialogClickListener(this, imgGallryCamera1) { imageFile = it; imagePath = it.path })
            builder.show()
        } catch (e: NullPointerException) {
            Log.d("NullPointerException = ", e.message.toString())
        }
    }

    /**
     * Checks phone, email, date and name in that order and stops at the first failure, so only one
     * toast shows at a time.
     */
    private fun isValidateData(): Boolean {
        if (!isStringValid(edtUpdateMobileNo.text.toString())) {
            IroidAppHelper.showToast(getBaseContext(), getString(R.string.mobile_error))
            return false
        } else if (!isStringValid(edtEmailId1.text.toString())) {
            IroidAppHelper.showToast(getBaseContext(), getString(R.string.enter_email_id))
            return false
        } else if (!isStringValid(tvPickDate1.text.toString())) {
            IroidAppHelper.showToast(getBaseContext(), getString(R.string.select_date))
            return false
        } else if (!isStringValid(edtUname.text.toString())) {
            IroidAppHelper.showToast(getBaseContext(), getString(R.string.enter_name))
            return false
        }
        return true
    }


}

/**
 * Sends the token-status request, awaits the reply off the main thread, and stores
 * isTokenValidationEnabled in smsstatuscode when the flag is "true" in any case.
 */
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
                    // View access must happen on the UI thread; with verification on and no phone
                    // number, the user gets the non-cancellable phone dialog.
                    runOnUiThread {
                        if (smsstatuscode == "1") {
                            if (edtUpdateMobileNo.text.isEmpty()) {
                                callAddPHoneForceFully()
                            }
                        }
                    }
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

/**
 * Posts the profile fields and optional image, then acts on the reply: a "true" flag saves the
 * user and leaves for ActMain, and other cases show a message or do nothing.
 */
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
                    // A successful HTTP reply whose flag isn't "true" does nothing visible, and
                    // the user stays on the form.
                    if (dataresponse.body()?.flag.equals("true", ignoreCase = true)) {

                        // The returned data replaces the stored user JSON, which later getUserData
                        // reads presumably come from; the two reads below only feed the logs.
                        Prefs.putString("USER_DATA", Gson().toJson(dataresponse.body()?.data))
                        val updated =
                            Gson().fromJson(Prefs.getString("USER_DATA", ""), LoginData::class.java)
                        val updatedProfile =
                            Gson().fromJson(Prefs.getString("USER_DATA", ""), UpdateProfileData::class.java)

                        Log.e("UpdatedUserData.",""+ updated.toString())
                        Log.e("UpdatedData.",""+ updatedProfile.toString())
                        Log.e("response.", Gson().toJson(dataresponse.body()))
                        // Starting ActMain and finishing together removes this screen from the
                        // back stack.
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

/**
 * Requests an OTP for the given number and, on a "true" flag, stores the returned code in otpCode
 * for the verify button to check.
 */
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
                        // Written on the UI thread so it can't race with the verify click that
                        // reads it; a missing otp becomes the text "null".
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

/**
 * The coroutine bodies the screen launches: each runs one of the calls above.
 */
fun ValidateTokenStatusRoutine(profile: ActUpdateProfile, service: WebAPIClient, request: GetValidateTokenStatusRequest): suspend CoroutineScope.() -> Unit =
    { profile.callAPIValidateTokenStatus(service, request) }

/**
 * Launch block for the OTP request; each call to callGenerateOtpApi builds a new request from the
 * current phoneNumber.
 */
fun GenerateOtpRoutine(profile: ActUpdateProfile, service: WebAPIClient, request: GenerateOtpRequest): suspend CoroutineScope.() -> Unit =
    { profile.callGenerateOtpApi(service, request) }

/**
 * Launch block for the profile update; the multipart part may be null when no new photo was
 * picked.
 */
fun ApiUpdateProfileRoutine(profile: ActUpdateProfile, request: UpdateProfileRequest, file: MultipartBody.Part?): suspend CoroutineScope.() -> Unit =
    { profile.callApiUpdateProfile(request, file) }
