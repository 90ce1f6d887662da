/*
 * Sets up process-wide services when the app starts and keeps a static handle to the Application,
 * so code without a Context can reach it. onCreate must run before Prefs or getInstance is used.
 */
package com.cyvevik.mobileapp

import android.app.Application
import android.content.ContextWrapper
import android.content.Intent

import com.cyvevik.mobileapp.activity.ActLogIn
import com.facebook.FacebookSdk
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pixplicity.easyprefs.library.Prefs

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class ApplicationClass : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
        FacebookSdk.sdkInitialize(applicationContext)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(CalligraphyConfig.Builder().setDefaultFontPath("font/Roboto-Medium.ttf").setFontAttrId(R.attr.fontPath).build()))
                .build())
        // Preferences go to a private file named after the package instead of the default shared
        // preferences.
        Prefs.Builder().setContext(this).setMode(ContextWrapper.MODE_PRIVATE).setPrefsName(packageName).setUseDefaultSharedPreference(false).build()
    }

    fun logoutFromAPP() {
        Prefs.putString("USER_DATA", "")
        val intent = Intent(this, ActLogIn::class.java)
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // empties the existing back stack so Back cannot return to signed-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    companion object {
        lateinit var app: ApplicationClass

        fun getInstance(): ApplicationClass {
            return app
        }
    }
}
