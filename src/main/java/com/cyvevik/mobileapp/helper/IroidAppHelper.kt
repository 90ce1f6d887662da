package com.cyvevik.mobileapp.helper

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.app.NotificationCompat

import java.math.BigDecimal
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object IroidAppHelper {

    private const val CHANNEL_ID = "cyvevik_notifications"

    /**
     * Safe from any thread: the toast is posted to the main looper. A null context shows nothing.
     */
    fun showToast(context: Context?, message: String) {
        if (context == null) return
        // Posting to the main looper lets worker threads call this without a looper of their own.
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Groups thousands with commas, the form NumberTextWatcher types: "1500000" gives "1,500,000".
     * Text that is not a number comes back unchanged.
     */
    fun getFormatedNumber(number: String): String {
        // Commas are stripped first, so already grouped text formats again. Locale.US fixes the
        // comma and dot on any device. At most two decimals stay, rounded half-even: "1234.567"
        // gives "1,234.57".
        val value: BigDecimal = trimCommaOfString(number).toBigDecimalOrNull() ?: return number
        return DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.US)).format(value)
    }

    fun trimCommaOfString(number: String): String {
        return number.replace(",", "")
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    fun md5(text: String): String {
        // "%02x" per byte keeps leading zeros, so the result is always 32 characters.
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    fun reverseStr(text: String): String {
        return text.reversed()
    }

    /**
     * activeNetworkInfo is deprecated, hence the suppression. It reports a connected network, not
     * that a server is reachable.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Gives the same answer as isNetworkAvailable.
     */
    fun isInternetConnected(context: Context): Boolean {
        return isNetworkAvailable(context)
    }

    /**
     * Tells the user with a toast when there is no connection.
     */
    fun isInternetConnectedCheck(activity: Activity): Boolean {
        val connected = isNetworkAvailable(activity)
        if (!connected) showToast(activity, "Please check your internet connection")
        return connected
    }

    /**
     * Rejects null, empty, blank and the literal text "null", like ActBase.isStringValid.
     */
    fun isStringValid(text: String?): Boolean {
        // The "null" test is case-sensitive, so "NULL" passes.
        return text != null && text.isNotBlank() && text != "null"
    }

    fun hideSoftKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: View(activity)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getDeviceId(context: Context): String {
        // A null ANDROID_ID comes back as "".
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Posts a notification under id that opens intent when tapped; a later one with the same id
     * replaces it, extras included.
     */
    fun generateNotification(context: Context, title: String, message: String, intent: Intent, id: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values does nothing, so calling
            // this each time adds no second channel.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT))
        }
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        // FLAG_IMMUTABLE exists from API 23 and is required from API 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, intent, flags))
            .build()
        manager.notify(id, notification)
    }

    fun logValueListener(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
        Log.d("ValueListener", "maskFilled=$maskFilled extracted=$extractedValue formatted=$formattedValue")
    }
}
