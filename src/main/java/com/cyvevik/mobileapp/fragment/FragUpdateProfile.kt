/*
 * Shows the signed-in user's stored profile in an edit form, lets the user change the fields,
 * birth date and picture, and sends the changes to the server. setupView fills the form from
 * getUserData, sets up the date picker, and then attaches the click handlers. The fields gender,
 * imageFile and imagePath are shared: the picture dialog callback sets imageFile, the close icon
 * clears it, and callApiUpdateProfile reads it together with the radio buttons when the update
 * button is pressed. When the server replies with flag "true", its returned data replaces the JSON
 * stored under USER_DATA.
 */
package com.cyvevik.mobileapp.fragment

import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.DatePickClickListener
import com.cyvevik.mobileapp.activity.PictureDialogClickListener
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.model.UpdateProfileRequest
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.cyvevik.mobileapp.webapi.WebAPIClient
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FragUpdateProfile : FragBase() {
    /**
     * Uses "1" for male and "2" for female; setProfileData overwrites the default with the stored
     * value.
     */
    private var gender = "0"
    /**
     * A non-null value means the picture is uploaded as a multipart part on the next update; the
     * picture dialog callback sets it and the close icon sets it back to null.
     */
    var imageFile: File? = null
    var imagePath = ""
    override fun getResourceLayout(): Int {
        return R.layout.frag_update_profile
    }

    /**
     * Every step calls requireView, so this must run only after the layout view exists.
     */
    override fun setupView() {

        setProfileData()
        pickdate()
        onClickInit()
    }

    private fun pickdate() {
        val cal: Calendar = Calendar.getInstance()
        // This changes the default locale for the whole process, not just this dialog, so later
        // locale-dependent formatting elsewhere is affected too.
        Locale.setDefault(Locale("ES"))
        val dialogBuilder: SpinnerDatePickerDialogBuilder = SpinnerDatePickerDialogBuilder()
        // The maximum date is today's date, read when the dialog is built, so a future birth date
        // cannot be picked; the callback later changes the same cal, which does not move that
        // limit.
        dialogBuilder.context(baseContext)
                .maxDate(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
                .callback(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        cal[Calendar.YEAR] = year
                        cal[Calendar.MONTH] = monthOfYear
                        cal[Calendar.DAY_OF_MONTH] = dayOfMonth
                        var locale = Locale("es", "ES")
                        // monthOfYear goes straight into Calendar.MONTH, which counts from 0, so
                        // year 1990, month 2, day 5 is shown as "05/03/1990".
                        val sdf = SimpleDateFormat("dd/MM/yyyy", locale)
                        (requireView().findViewById<TextView>(R.id.tvPickDate1)).text = sdf.format(cal.time)
                    }
                })
        (requireView().findViewById<ImageView>(R.id.imgedtDatePick))
                .setOnClickListener(DatePickClickListener(dialogBuilder))
    }


    private fun setProfileData() {
        var data = getUserData()

        Log.e("userdata",getUserData().toString())
        (requireView().findViewById<EditText>(R.id.edtUname)).setText(data.fullName)
        // If the load call throws, the error is only logged and the remaining fields are still
        // filled.
        try {
            Picasso.get().load(data.profilePic).into(requireView().findViewById<ImageView>(R.id.imgGallryCamera1))
        } catch (ex: Exception) {
            Log.e("eroorrrrr==$data==", ex.message.toString())
        }
        (requireView().findViewById<TextView>(R.id.tvPickDate1)).text = data.dateOfBirth
        (requireView().findViewById<EditText>(R.id.edtEmailId1)).setText(data.email)
        (requireView().findViewById<EditText>(R.id.edtMobileNo1)).setText(data.contactNumber)
        gender = data.gender
        // For any other stored value both radio buttons stay unchecked, and gender keeps that
        // value unless a button is checked before submitting.
        if (gender == "1") {
            (requireView().findViewById<RadioButton>(R.id.rbGenderMale1)).isChecked = true
        } else if (gender == "2") {
            (requireView().findViewById<RadioButton>(R.id.rbGenderFemale1)).isChecked = true

        }
    }


    private fun onClickInit() {
        (requireView().findViewById<ImageView>(R.id.imgGallryCamera1)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getProfileImage()
            }

        })
        (requireView().findViewById<ImageView>(R.id.imgCloseupate)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                removeFragment(FragUpdateProfile())
            }

        })
        (requireView().findViewById<Button>(R.id.btnUpdateProfile)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The API is called only when every required field passes validation.
                if (isvalidateData())
                    callApiUpdateProfile()
            }

        })
        (requireView().findViewById<ImageView>(R.id.imgCloseImg1)) .setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This resets the shown image to the camera icon and drops the picked file, so it
                // is not uploaded.
                Picasso.get().load(R.drawable.ic_camera).into(requireView().findViewById<ImageView>(R.id.imgGallryCamera1))
                imageFile = null
            }

        })
    }

    /**
     * The fields are checked in this order: mobile, email, birth date, name. Only the first
     * failing field gets a toast. Gender and picture are not checked.
     */
    private fun isvalidateData(): Boolean {
        if (!isStringValid((requireView().findViewById<EditText>(R.id.edtMobileNo1)).text.toString())) {
            IroidAppHelper.showToast(baseContext, "please enter the Mobile no")
            return false

        } else if (!isStringValid((requireView().findViewById<EditText>(R.id.edtEmailId1)).text.toString())) {
            IroidAppHelper.showToast(baseContext, "please enter the Email")
            return false

        } else if (!isStringValid((requireView().findViewById<TextView>(R.id.tvPickDate1)).text.toString())) {
            IroidAppHelper.showToast(baseContext, "please enter the Birthdate")
            return false

        } else if (!isStringValid((requireView().findViewById<EditText>(R.id.edtUname)).text.toString())) {
            IroidAppHelper.showToast(baseContext, "please enter the FullName")
            return false

        }
        else {
            return true
        }
    }


    private fun callApiUpdateProfile() {

        var imagepart: MultipartBody.Part? = null
        // Gender is read from the radio buttons at submit time; if neither is checked, gender
        // keeps the value loaded in setProfileData.
        if ((requireView().findViewById<RadioButton>(R.id.rbGenderMale1)).isChecked) {
            gender = "1"
        }
        if ((requireView().findViewById<RadioButton>(R.id.rbGenderFemale1)).isChecked) {

            gender = "2"
        }
        // When no picture was picked, imagepart stays null and only the existing profilePic path
        // from the stored data is sent.
        if (imageFile != null)
            if (imageFile != null) {
                val requestBody: RequestBody = RequestBody.create(
                        MediaType.parse("image/*"), imageFile!!
                )
                // The server receives the file under the form field "ProfilePic", using the file's
                // own name.
                imagepart = MultipartBody.Part.createFormData(
                        "ProfilePic", imageFile?.name, requestBody
                );
            }

        val request = UpdateProfileRequest()
        request.contactNumber = (requireView().findViewById<EditText>(R.id.edtMobileNo1))?.text.toString()
        request.dateOfBirth = (requireView().findViewById<TextView>(R.id.tvPickDate1))?.text.toString()
        request.email = (requireView().findViewById<EditText>(R.id.edtEmailId1))?.text.toString()
        request.fullName = (requireView().findViewById<EditText>(R.id.edtUname))?.text.toString()
        request.gender = gender
        // userId and profilePic come from the stored user data, not from the form.
        request.userId = getUserData().userId
        request.profilePic = getUserData().profilePic


        CoroutineScope(Dispatchers.IO).launch {
            Log.d("imageup", imageFile.toString())

            // If the fragment is detached, activity is null and the coroutine returns without
            // calling the API.
            val call = WebAPIClient.getInstance(activity?.baseContext ?: return@launch).updateProfile(request, imagepart)
            Log.d("Loggg ", call.toString())
            // Because this runs off the main thread, the toast below is posted with runOnUiThread.
            withContext(Dispatchers.Default) {
                try {
                    val response = call.await()
                    try {
                        if (response.isSuccessful) {
                            val intent = Intent()
                            // The broadcast is sent for every successful HTTP response, before
                            // flag is checked, so receivers are notified even when the server
                            // rejects the update.
                            intent.action = "NotifyDrawer"
                            intent.putExtra("counts", "title")
                            baseContext?.sendBroadcast(intent)
                            // If the body is null, the null-safe equals gives false, so this takes
                            // the else branch and the toast shows "null".
                            if (response.body()?.flag.equals("true", ignoreCase = true)) {
                                // Only the stored JSON is updated; the form on screen is not
                                // refilled from the response.
                                Prefs.putString("USER_DATA", Gson().toJson(response.body()?.data))
                            } else {
                                activity?.runOnUiThread {
                                    IroidAppHelper.showToast(baseContext, response.body()?.msg.toString())
                                }

                                Log.d("Error", response.body().toString())
                            }
                        } else {
                            // A non-2xx response is only logged, and the user sees no message.
                            Log.d("Result", "Fail")
                        }
                    } catch (e: Exception) {
                        Log.d("Error", e.message.toString())
                    }
                } catch (e: Exception) {
                    Log.d("Error", e.message.toString())
                }
            }
        }


    }


    /**
     * Shows a camera and gallery chooser. The PictureDialogClickListener gets the image view and a
     * callback that stores the chosen file and its path for the next update. If baseContext is
     * null, the !! throws a NullPointerException, which the catch below logs.
     */
    private fun getProfileImage() {

        try {
            val builder = AlertDialog.Builder(activity)
            val items = arrayOf<CharSequence>(getString(R.string.camera), getString(R.string.gallery))
            builder.setTitle(getString(R.string.select_options))
            builder.setItems(items, PictureDialogClickListener(baseContext!!, requireView().findViewById(R.id.imgGallryCamera1)) { imageFile = it; imagePath = it.path })
            builder.show()
        } catch (e: NullPointerException) {
            Log.d("NullPointerException = ", e.message.toString())
        }
    }

}
