/*
 * Runs the sign-up screen: it collects surname, email, phone, password, birth date, gender and an
 * optional profile photo, checks them, and sends them to the server. Pressing register runs
 * isValidData, which copies the fields into properties and stops at the first bad one, then starts
 * the token-status call on a background coroutine. The phone-number dialog, the OTP request and
 * the OTP dialog are the next steps: the entered code is compared with otpCode and, on a match,
 * callApiNewRegister hashes the password, reformats the date and posts the request. Photo picking,
 * the date picker and the terms dialog set values that these steps read later: imageFile, the
 * birth-date text and the terms checkbox.
 */
package com.cyvevik.mobileapp.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.fragment.AlertDialogDismissListener
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.GenerateOtpRequest
import com.cyvevik.mobileapp.model.GetTermsConditionRequest
import com.cyvevik.mobileapp.model.GetValidateTokenStatusRequest
import com.cyvevik.mobileapp.model.RegisterRequest
import com.cyvevik.mobileapp.permission.PermissionHandler
import com.cyvevik.mobileapp.permission.PermissionInterface
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.android.material.textfield.TextInputLayout
import com.mukesh.OnOtpCompletionListener
import com.mukesh.OtpView
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ActNewRegister : ActBase(), OnOtpCompletionListener {

    /**
     * Set by the photo picker callback and cleared by the close-image button; callApiNewRegister
     * only builds a photo part when it is non-null.
     */
    internal var imageFile: File? = null
    /**
     * Holds the form-data part named ProfilePic, built from imageFile in callApiNewRegister.
     */
    var multipart: MultipartBody.Part? = null
    /**
     * Gender code sent in the request: "1" when male is checked, "2" when female; it stays "1" if
     * neither radio button is touched.
     */
    private var gender = "1"
    internal var imagePath = ""
    private var surname = ""
    private var email = ""
    private var mobile = ""
    private var cPassword = ""
    private var password = ""
    private var secret = ""
    private var dateOfBirth = ""
    /**
     * The code the user's entry is compared with, both in the OTP dialog and in onOtpCompleted;
     * this class only reads it.
     */
    internal var otpCode = ""
    /**
     * Digits-only phone number without the prefix field's text; isValidData fills it, the phone
     * dialog fills it again, and it is sent as contactNumber on registration.
     */
    private var phoneNumber = ""
    private var withoutCountryCode = ""
    private var editTextOtp = ""

    /**
     * Cleared at the start of every validation.
     */
    private val arrString = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_register)

        openCameraGallery()
        genderCheck()
        initClick()
        // Besides wiring the picker, this also sets the process default locale.
        pickdate()

        val etMobileNumberPrefix: EditText? = findViewById(R.id.countryCode)
        // Clearing the key listener leaves the prefix field with no custom key handling.
        etMobileNumberPrefix?.setOnKeyListener(null)
    }

    private fun genderCheck() {
        // Each listener reads its own button's state, so only the newly checked button writes
        // gender; the uncheck event from the other button changes nothing.
        findViewById<RadioButton>(R.id.rbGenderMale).setOnCheckedChangeListener { buttonView, isChecked ->
            if (findViewById<RadioButton>(R.id.rbGenderMale).isChecked) {
                gender = "1"
            }
        }
        findViewById<RadioButton>(R.id.rbGenderFemale).setOnCheckedChangeListener { buttonView, isChecked ->
            if (findViewById<RadioButton>(R.id.rbGenderFemale).isChecked) {
                gender = "2"
            }
        }
    }

    /**
     * Validate Token Status
     */
    private fun callAPIValidateTokenStatus() {

        val request = GetValidateTokenStatusRequest()
        val webClientObj = WebAPIClient.getInstance(baseContext)
        // A new scope on the IO dispatcher that is not bound to the activity's lifecycle, so the
        // call keeps running even after the screen is finished.
        CoroutineScope(Dispatchers.IO).launch {
            ValidateTokenStatusCall(this@ActNewRegister, webClientObj, request).call()
        }
    }


    /**
     * NewOtp generation API
     *
     */

    private fun callGenerateOtpApi() {

        val request = GenerateOtpRequest()
        val etMobileNumberPrefix: EditText = findViewById(R.id.countryCode)

        // The number sent for the code is the prefix field's text followed by the digits-only
        // phoneNumber; for example, prefix "+1" and entry "555-0100" give "+15550100".
        request.contactNumber = etMobileNumberPrefix.text.toString() + phoneNumber
        // Logs the trimmed field text captured by isValidData, not the number actually sent.
        Log.e("mobileNo", mobile)
        val webClientObj = WebAPIClient.getInstance(baseContext)
        CoroutineScope(Dispatchers.IO).launch {
            generateOtp(this@ActNewRegister, webClientObj, request)
        }
    }

    /*  Dialog opens For getting Phone Number */
    internal fun callAddPhoneNoDialog() {

        val dialog = createDialog(R.layout.dialog_phone_no)

        val displayMetrics = resources.displayMetrics
        // Width is 90% of the screen, for example 972 px on a display 1080 px wide; height follows
        // the content.
        val dialogWidth = (displayMetrics.widthPixels * 0.9).toInt()
        dialog.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.CENTER)
        // Not cancelable, so the dialog closes only through a send with a non-empty field.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Pre-filled with the mobile text from the last validation.
        dialog.findViewById<EditText>(R.id.etMobileNo).setText(mobile)

        val sendBtn = dialog.findViewById<Button>(R.id.btn_send)
        sendBtn?.setOnClickListener {

            if (dialog.findViewById<EditText>(R.id.etMobileNo).text.length > 0) {
                dialog.findViewById<EditText>(R.id.etMobileNo).isEnabled = false
                phoneNumber = dialog.findViewById<EditText>(R.id.etMobileNo).text.toString().trim()
                // Strips spaces, dashes and any other non-digits so only digits follow the prefix;
                // for example, "555 0100" becomes "5550100".
                phoneNumber = phoneNumber.filter { it.isDigit() }
                // The request reads phoneNumber, so phoneNumber must be assigned before this call.
                callGenerateOtpApi()
                dialog.dismiss()
                dialog.findViewById<EditText>(R.id.etMobileNo).isEnabled = true
            } else {
                dialog.findViewById<EditText>(R.id.etMobileNo).error = getString(R.string.enter_mobile_nu)
                dialog.findViewById<EditText>(R.id.etMobileNo).requestFocus()
            }
        }
        dialog.show()

    }


    /*  Dialog opens For getting OTP for verification */
    internal fun callOtpDialog() {

        val dialog = createDialog(R.layout.dialog_otp)

        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.9).toInt()
        dialog.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        // Unlike the phone dialog, this one can be closed with back or an outside tap.
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val btnResend = dialog.findViewById<TextView?>(R.id.btnResend)
        // Resend closes this dialog and asks for a new code; the entered digits are discarded with
        // the dialog.
        btnResend?.setOnClickListener {
            dialog.findViewById<TextView>(R.id.txtError).visibility = View.GONE
            dialog.dismiss()
            callGenerateOtpApi()
        }

        val btnVerify = dialog.findViewById<Button?>(R.id.btnVerify)
        btnVerify?.setOnClickListener {

            // Exact string match against otpCode, so a partial or empty entry fails.
            if (dialog.findViewById<OtpView>(R.id.otp_view).text.toString() == otpCode) {

                Log.e("success", "codeEqual")

                // Registration starts before the dialog is dismissed; it reads only activity views
                // and fields, not the dialog.
                callApiNewRegister()
                dialog.findViewById<TextView>(R.id.txtError).visibility = View.GONE
                IroidAppHelper.hideSoftKeyboard(this)
                dialog.dismiss()
            } else {

                // On a mismatch the dialog stays open with the error and the resend link shown.
                dialog.findViewById<TextView?>(R.id.txtError)?.visibility = View.VISIBLE
                dialog.findViewById<TextView?>(R.id.btnResend)?.visibility = View.VISIBLE
            }
        }

        dialog.show()


    }


    /* Function for setting date picker */

    private fun pickdate() {

        // Disabled so the birth date can only come from the picker, which writes the dd/MM/yyyy
        // text that callApiNewRegister parses.
        findViewById<EditText>(R.id.tvBirthDate).isEnabled = false
        // Read once at setup, when its current date becomes the picker's latest allowed date; each
        // pick then overwrites this same Calendar.
        val cal = Calendar.getInstance()
        // Changes the default locale for the whole process, so any later default-locale formatting
        // in the app uses it too.
        val locale = Locale("ES")
        Locale.setDefault(locale)
        //instantiating a dialog builder object
        val dialogBuilder = SpinnerDatePickerDialogBuilder()


        // now set up the dialog builder as usual
        dialogBuilder
            .context(this)
            .maxDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            .callback(object : DatePickerDialog.OnDateSetListener {
                // month is zero-based like Calendar.MONTH, so it is stored unchanged; picking 5
                // March 1990 gives month 2 and the text "05/03/1990".
                override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {

                    //after the dialog is closed and date is picked we get date here
                    val localeSpanish = Locale("es", "ES")
                    cal[Calendar.YEAR] = year
                    cal[Calendar.MONTH] = month
                    cal[Calendar.DAY_OF_MONTH] = day
                    val sdf = SimpleDateFormat("dd/MM/yyyy",
                        localeSpanish)
                    findViewById<EditText>(R.id.tvBirthDate).setText(sdf.format(cal.getTime()))
                }
            })


        // Tapping the calendar icon hands the configured builder to DatePickClickListener.
        findViewById<ImageView>(R.id.imgDatePick).setOnClickListener(DatePickClickListener(dialogBuilder))
    }


    /**
     * Initialize click methods
     */

    private fun initClick() {
        val mySpannableString = SpannableString(getString(R.string.aceptar_terminos_y_condiciones))
        // Underlines the whole terms text.
        mySpannableString.setSpan(UnderlineSpan(), 0, mySpannableString.length, 0) //0 when specifying flags
        findViewById<TextView>(R.id.txtTermandCondition).text = mySpannableString

        // The lookup is nullable, so the completion listener is set only when the layout has this
        // view; completions then go to onOtpCompleted.
        val otp_view: OtpView? = findViewById(R.id.otp_view)
        otp_view?.setOtpCompletionListener(this@ActNewRegister)

        findViewById<TextView>(R.id.txtTermandCondition).setOnClickListener {
            callApiTermsAndCondition()
        }

        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            // Only a fully valid form starts the server flow; otherwise isValidData has already
            // marked the offending field.
            if (isValidData()) callAPIValidateTokenStatus()

        }

        val chbAcceptTerms: CheckBox? = findViewById(R.id.chbAcceptTerm)
        chbAcceptTerms?.setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<CheckBox?>(R.id.chbAcceptTerm)?.isChecked = isChecked
        }
        // Returns to login and finishes this screen, so pressing back does not reopen it.
        findViewById<ImageView>(R.id.imgCloseRegister).setOnClickListener {
            val intent = Intent(this@ActNewRegister, ActLogIn::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<EditText>(R.id.edtEmailId)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Runs after every edit, so an address that fails isEmailValid gets an error and
                // focus on each keystroke until it passes.
                override fun afterTextChanged(s: Editable) {
                    if (!isEmailValid(findViewById<EditText>(R.id.edtEmailId).text.toString())) {
                        findViewById<EditText>(R.id.edtEmailId).error = getString(R.string.enter_email_id)
                        findViewById<EditText>(R.id.edtEmailId).requestFocus()
                    }
                }
            })
        // Clears the preview and the file, so callApiNewRegister skips building a photo part
        // unless a new image is picked.
        findViewById<ImageView>(R.id.imgCloseImg).setOnClickListener {
            findViewById<ImageView>(R.id.imgGallryCamera).setImageResource(0)
            imageFile = null
        }

        // Same exit as the close icon: back to login, and this screen is finished.
        findViewById<TextView>(R.id.tvCancelRegister).setOnClickListener {
            val intent = Intent(this@ActNewRegister, ActLogIn::class.java)
            startActivity(intent)
            finish()

        }
    }


    /*  Function when TC text is clicked */
    private fun callApiTermsAndCondition() {
        // The loader is shown before the background call starts.
        showIroidLoader()
        val request = GetTermsConditionRequest()
        CoroutineScope(Dispatchers.IO).launch {
            TermsConditionCall(this@ActNewRegister, request).call()

        }

    }


    /**
     * Shows the given text in a dialog 90% of the screen wide and 50% tall; its accept button
     * ticks the terms checkbox that isValidData requires.
     */
    internal fun openAlertDialog(text: String) {

        val dialog = createDialog(R.layout.custum_termscondition_dialogue)
        dialog.setCancelable(true)


        val lp = WindowManager.LayoutParams()
        val window = dialog.getWindow()
        lp.copyFrom(window?.attributes)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        // For example, a 1080×2340 px screen gives a 972×1170 px dialog.
        var width = (baseContext.resources.displayMetrics.widthPixels * 0.90).toInt()
        var height = (baseContext.resources.displayMetrics.heightPixels * 0.50).toInt()
        lp.gravity=Gravity.CENTER;

        dialog.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.tv_title).text = getString(R.string.aceptar_terminos_y_condiciones)

        dialog.window?.setLayout(width, height)


        // The close icon only dismisses, leaving the checkbox as it was.
        dialog.findViewById<ImageView>(R.id.close_alert).setOnClickListener(AlertDialogDismissListener(dialog))

        dialog.findViewById<TextView>(R.id.tv_message).text = text
        dialog.findViewById<Button>(R.id.btn_accept).setOnClickListener {

            findViewById<CheckBox?>(R.id.chbAcceptTerm)?.isChecked = true
            dialog.dismiss()
        }

        dialog.show()
    }

    // this code removing "[" and "]" from the string
    internal fun removeBraces(html: String): String {
        return html
            .replace("]", "").replace("[", "")
    }

    /**
     * Copies each field into its property, then checks them in a fixed order: surname, email,
     * mobile, password, confirmation, match, terms, birth date. The first failure puts an error on
     * that field, focuses it and returns false, so only one error shows per press.
     */
    private fun isValidData(): Boolean {

        arrString.clear()
        mobile = findViewById<EditText>(R.id.edtMobileNo).text.toString().trim()
        // Keeps only digits, so "555-0100" becomes "5550100"; this is the contactNumber sent
        // later.
        phoneNumber = findViewById<EditText>(R.id.edtMobileNo).text.toString()
        phoneNumber = phoneNumber.filter { it.isDigit() }
        email = findViewById<EditText>(R.id.edtEmailId).text.toString().trim()
        surname = findViewById<EditText>(R.id.edtSurname).text.toString().trim()
        dateOfBirth = findViewById<EditText>(R.id.tvBirthDate).text.toString().trim()
        password = findViewById<EditText>(R.id.edtPassword).text.toString().trim()
        cPassword = findViewById<EditText>(R.id.edtConfirmPassword).text.toString().trim()


        if (!isStringValid(surname)) {
            findViewById<EditText>(R.id.edtSurname).error = "Por favor ingrese nombre y apellido"
            findViewById<EditText>(R.id.edtSurname).requestFocus()
            return false
        } else if (!isStringValid(email)) {
            findViewById<EditText>(R.id.edtEmailId).error = getString(R.string.enter_email_id)
            findViewById<EditText>(R.id.edtEmailId).requestFocus()
            return false
        } else if (mobile == "") {
            findViewById<EditText>(R.id.edtMobileNo).error = getString(R.string.enter_mobile_nu)
            findViewById<EditText>(R.id.edtMobileNo).requestFocus()
            return false
        } else if (!isStringValid(password)) {
            // Password errors go on the TextInputLayout wrappers rather than on the EditText.
            findViewById<TextInputLayout>(R.id.tilyPass).error = getString(R.string.enter_password)
            findViewById<EditText>(R.id.edtPassword).requestFocus()
            return false
        } else if (!isStringValid(findViewById<EditText>(R.id.edtConfirmPassword).text.toString().trim())) {
            findViewById<TextInputLayout>(R.id.tilyPass2).error = getString(R.string.enter_conf_password)
            findViewById<EditText>(R.id.edtConfirmPassword).requestFocus()
            return false
        } else if (cPassword != password) {
            findViewById<TextInputLayout>(R.id.tilyPass2).error = getString(R.string.password_not_match)
            findViewById<EditText>(R.id.edtConfirmPassword).requestFocus()
            return false
        } else if (!findViewById<CheckBox>(R.id.chbAcceptTerm).isChecked) {
            findViewById<CheckBox>(R.id.chbAcceptTerm).error = getString(R.string.accept_t_c)
            findViewById<CheckBox>(R.id.chbAcceptTerm).requestFocus()
            return false
        } else if (!isStringValid(dateOfBirth)) {
            findViewById<EditText>(R.id.tvBirthDate).error = "Por favor ingrese la fecha de nacimiento"
            findViewById<EditText>(R.id.tvBirthDate).requestFocus()
            return false

        } else {
            return true
        }
    }



    private fun showErrorDialog(arrString: java.util.ArrayList<String>) {
        // Puts one message per line and ends with a period; for example, ["a", "b"] becomes a,
        // then a line break, then "b.".
        val join = arrString.joinToString("\n") + "."
        val builder = AlertDialog.Builder(this)
        // Not cancelable, so only the OK button, handled by ErrorDialogClickListener, closes it.
        builder.setMessage(join)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok), ErrorDialogClickListener(arrString))

        val alert = builder.create()
        alert.setTitle(getString(R.string.app_name))
        alert.show()
    }


    internal fun callApiNewRegister() {

        // Copied to a local so the null check smart-casts it to a non-null File.
        val file = imageFile
        if (file != null) {
            // Create a request body with file and image media type
            val fileReqBody = RequestBody.create(MediaType.parse("image/*"), file)
            // Create MultipartBody.Part using file request-body,file name and part name
            multipart = MultipartBody.Part.createFormData("ProfilePic", imageFile?.name, fileReqBody)
        }

        // When isInternetConnected() is false it returns before the loader is shown.
        if (!isInternetConnected()) {
            return
        }
        showIroidLoader()

        // Read untrimmed here, while isValidData compared trimmed values, so leading or trailing
        // spaces become part of the hashed password.
        val upassword = findViewById<EditText>(R.id.edtPassword).text.toString()
        val dbPassword = IroidAppHelper.md5(upassword)
        // The secret is the md5 helper applied to the reversed email followed by the reversed
        // password hash, so a change to either input or to either helper changes the value sent.
        val secret = IroidAppHelper.md5(IroidAppHelper.reverseStr(findViewById<EditText>(R.id.edtEmailId)
            .text.toString()) + IroidAppHelper.reverseStr(dbPassword))
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("es", "ES"))
        val requestDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale("es", "ES"))
        // Converts the picker's dd/MM/yyyy text to yyyy/MM/dd, so "05/03/1990" becomes
        // "1990/03/05"; parse throws ParseException on text in any other form, and the disabled
        // field keeps the picker as its only source.
        val reformattedStr = requestDateFormat.format(sdf.parse(findViewById<EditText>(R.id.tvBirthDate).text.toString()))


        val signUpRequest = RegisterRequest()
        // name is sent empty; the whole name the user typed goes in surname.
        signUpRequest.name = ""
        signUpRequest.surname = findViewById<EditText>(R.id.edtSurname).text.toString()
        signUpRequest.gender = gender
        signUpRequest.email = findViewById<EditText>(R.id.edtEmailId).text.toString()
        // Digits only, without the prefix field's text.
        signUpRequest.contactNumber = phoneNumber
        signUpRequest.password = dbPassword
        signUpRequest.secret = secret
        signUpRequest.dateOfBirth = reformattedStr

        CoroutineScope(Dispatchers.IO).launch {
            ApiNewRegisterCall(this@ActNewRegister, this@ActNewRegister, signUpRequest).call()
        }

    }

    /**
     * Open Camera or Gallery
     */
    private fun openCameraGallery() {
        findViewById<ImageView>(R.id.imgGallryCamera).setOnClickListener {
            // Every tap goes through the permission check before any picker appears.
            checkPermissionStorage()

        }
    }

    /**
     * Check Permission
     */

    private fun checkPermissionStorage() {
        // Asks for storage read, storage write and camera together; the picker dialog opens only
        // from permissionGranted.
        val listPermission = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val accessPermissionHandler = PermissionHandler.Builder().setContext(this)
            .setAllPermission(listPermission)
            .setPermissionCallback(object : PermissionInterface {
                override fun permissionGranted() {
                    showPictureDialog()
                }

                // The denial and rationale callbacks do nothing, so in those cases the tap has no
                // visible effect.
                override fun permissionDenied() {}
                override fun permissionShowDialog() {}
            })
            .build()

    }

    /**
     * Dialog for Camera or Gallery
     * Called by checkPermissionStorage() method
     */

    private fun showPictureDialog() {
        val pictureDialog = AlertDialog.Builder(this)
        val pictureDialogItems = arrayOf("Cámara", "Galería")
        pictureDialog.setTitle("Seleccionar de")
        // The listener gets the preview ImageView and a callback that stores the chosen file and
        // its path for the later upload.
        pictureDialog.setItems(pictureDialogItems, PictureDialogClickListener(this, findViewById(R.id.imgGallryCamera)) { imageFile = it; imagePath = it.path })

        pictureDialog.show()

    }


    /**
     * Handles completion from the activity's own OtpView, and looks up the error and resend views
     * on the activity, not on the OTP dialog. A null otp becomes the text "null" through toString,
     * and a null otp never equals otpCode, so the error and resend views are shown.
     */
    override fun onOtpCompleted(otp: String?) {

        editTextOtp = otp.toString()
        if (otp == otpCode) {

            findViewById<TextView?>(R.id.txtError)?.visibility = View.GONE

        } else {

            findViewById<TextView?>(R.id.txtError)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.btnResend)?.visibility = View.VISIBLE

        }

    }


    /**
     * Installs a mask with the fixed text "+502 " followed by two groups of four digits; the
     * PREFIX strategy chooses the format whose start matches the input, and the single format here
     * equals the mask.
     */
    private fun setupPrefixSample(editText: EditText) {
        val affineFormats: MutableList<String> = ArrayList()
        affineFormats.add("+502 [0000]-[0000] ")
        val mask = "+502 [0000]-[0000] "

        val listener = MaskedTextChangedListener.installOn(
            editText,
            mask,
            affineFormats,
            AffinityCalculationStrategy.PREFIX,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(
                    maskFilled: Boolean,
                    extractedValue: String,
                    formattedValue: String
                ) {
                    withoutCountryCode = maskFilled.toString()

                    // Each change also passes all three values to the helper's logger.
                    IroidAppHelper.logValueListener(maskFilled, extractedValue, formattedValue)

                }
            }
        )
    }
}
