package com.cyvevik.mobileapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer
import java.io.File
import java.net.URL

/**
 * The start command (README): starts the backend stand-in, launches the manifest's MAIN/LAUNCHER
 * activity through the Application class, lets the main looper and the network calls run, follows
 * the screens the app opens, prints the activity reached and writes a PNG of its window under
 * target/. With -Dstart.user=email:password, a user first logs in through the login screen, so that
 * the launch finds a stored user. Left out of the test run; it runs only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The backend listens on the port from base_url, so the app's calls reach it without
        // changing the configured URL.
        BackendServer.start(URL(app.getString(R.string.base_url)).port)
        startProviders(app)
        // The value splits at the first colon, so the password may hold colons but the email may
        // not; without any colon no login is tried.
        System.getProperty("start.user")?.takeIf { it.contains(':') }?.let { logIn(it.substringBefore(':'), it.substringAfter(':')) }
        var activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // start.seconds defaults to 8 and must be a whole number, since toLong throws on anything
        // else.
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "8").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            run()
            // Only the app's own screens are followed; a system screen (the permission dialog) is not.
            shadowOf(activity).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }?.let { activity = launch(it) }
        }
        val file = File("target/start-${activity.javaClass.simpleName}.png")
        val root = activity.window.decorView
        // Bitmap.createBitmap throws on a zero width or height, which a window that was never laid
        // out has, so each side is at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Activity reached: ${activity.javaClass.name}")
        println("Fragments shown: ${(activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments?.map { it.javaClass.simpleName }}")
        println("Window written to ${file.absolutePath}")
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Idles the main looper repeatedly for millis, sleeping 20 ms between passes so that network
     * threads can post their results to be handled.
     */
    private fun run(millis: Long = 200) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun logIn(email: String, password: String) {
        val login = Robolectric.buildActivity(com.cyvevik.mobileapp.activity.ActLogIn::class.java).setup().get()
        login.findViewById<EditText>(R.id.edtUserName).setText(email)
        login.findViewById<EditText>(R.id.edtPassword).setText(password)
        login.findViewById<View>(R.id.btnLogIn).performClick()
        val end = System.currentTimeMillis() + 15_000
        // Polls every 50 ms for at most 15 s until the login has stored USER_DATA.
        while (Prefs.getString("USER_DATA", "").isEmpty() && System.currentTimeMillis() < end) run(50)
        println(if (Prefs.getString("USER_DATA", "").isEmpty()) "Login as $email failed" else "Logged in as $email")
    }
}
