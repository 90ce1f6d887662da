/*
 * Shared base for the app's activities, giving subclasses input checks, a reused loading
 * indicator, fragment transactions, keyboard hiding, connectivity and location checks, and reads
 * of Gson-serialized records from Prefs. The loader is created on the first show call and kept, so
 * later show and close calls act on the same instance. When the stored string is empty, the user
 * and vehicle reads return default objects instead of null. Each activity's context is wrapped by
 * ViewPump in attachBaseContext.
 */
package com.cyvevik.mobileapp.activity

import android.app.Dialog
import android.content.Context
import android.location.LocationManager
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.cyvevik.mobileapp.helper.IRoidLoader
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.PrefKeys
import com.cyvevik.mobileapp.model.LoginData
import com.cyvevik.mobileapp.model.VehicleData
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

import io.github.inflationx.viewpump.ViewPumpContextWrapper

open class ActBase : AppCompatActivity() {

    fun isStringValid(string: String?): Boolean {
        // Rejects null, empty and whitespace-only input and the literal text "null", so " " and
        // "null" both give false while "a" gives true.
        return string != null && string.isNotEmpty() && string != "null" && string.isNotBlank()
    }

    fun isEmailValid(email: CharSequence): Boolean {
        // The whole sequence must match Android's built-in email pattern, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private var iRoidLoader: IRoidLoader? = null

    fun showIroidLoader() {
        if (iRoidLoader != null) {
            iRoidLoader?.show()
        } else {
            iRoidLoader = IRoidLoader(this)
            iRoidLoader?.show()
        }
    }

    fun closeIroidLoader() {
        // If show was never called the field is still null and nothing happens.
        if (iRoidLoader != null) {
            iRoidLoader?.dismiss()
        }
    }

    fun getDeviceToken(): String {
        // Gives an empty string when nothing was saved under this key.
        return Prefs.getString("DEVICE_TOKEN", "")
    }

    fun getStoredDeviceId(): String {
        return Prefs.getString(PrefKeys.DEVICE_ID, "")
    }

    fun addFragment(
        contenierid: Int,
        fragment: Fragment,
        isBackStack: Boolean,
        fragmentName: String
    ) {
        val mFragmentManager: FragmentManager = supportFragmentManager
        val mFragmentTransaction: FragmentTransaction = mFragmentManager.beginTransaction()
        // The back stack entry and the fragment's tag share fragmentName, so back navigation can
        // undo this add and the fragment can later be found by that name.
        if (isBackStack) mFragmentTransaction.addToBackStack(fragmentName)
        mFragmentTransaction.add(contenierid, fragment, fragmentName)
        // Allowing state loss means this add can be dropped if the activity state was already
        // saved.
        mFragmentTransaction.commitAllowingStateLoss()

    }

    fun hideSoftKeyBoard() {
        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(applicationContext)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getLocalUserData(): LoginData {
        val gson = Gson()
        val json = Prefs.getString("USER_DATA", "")
        // With no saved user data the stored string is empty and Gson returns null, so an empty
        // user stands in.
        return gson.fromJson(json, LoginData::class.java) ?: LoginData()

    }

    fun isLocationEnabled(context: Context): Boolean {
        // A provider whose lookup throws counts as disabled, so either provider being on is enough
        // for true.
        val lm: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gpsEnabled = false
        var networkEnabled = false

        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }

        return gpsEnabled || networkEnabled
    }

    fun getVehicleDetails(): VehicleData{
        val gson = Gson()
        val json = Prefs.getString("VEHICLE_DETAILS", "")
        // An empty stored string yields null from Gson, which is replaced by a default
        // VehicleData.
        return gson.fromJson(json, VehicleData::class.java) ?: VehicleData()
    }

    fun createDialog(resId: Int): Dialog {
        val materialDialog = Dialog(this)
        materialDialog.setContentView(resId)
        // The dialog cannot be closed by back press or outside touch, and it is already shown on
        // return, so the caller must keep it and dismiss it.
        materialDialog.setCancelable(false)
        SetWindowManagerCustom(materialDialog)
        materialDialog.show()
        return materialDialog
    }

    fun getUserData(): LoginData {
        val gson = Gson()
        val json = Prefs.getString("USER_DATA", "")
        return gson.fromJson(json, LoginData::class.java) ?: LoginData()
    }

    fun SetWindowManagerCustom(materialDialog: Dialog){
        val params = WindowManager.LayoutParams()
        params.copyFrom(materialDialog.window!!.attributes)
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base context is passed on unwrapped.
        super.attachBaseContext(newBase?.let { ViewPumpContextWrapper.wrap(it) })

    }


    fun isInternetConnected() :Boolean{
        return if(IroidAppHelper.isNetworkAvailable(applicationContext)){
            true
        } else{
            // The toast is shown here, so callers can simply stop on false without their own
            // message.
            IroidAppHelper.showToast(applicationContext, "Please check your internet connection")
            false
        }
    }

    fun removeFragment(){
        for(fragment in supportFragmentManager.fragments){
            // Each fragment gets its own transaction, and commit runs asynchronously, so the
            // fragments are still attached right after this returns.
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

}
