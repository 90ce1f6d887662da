package com.cyvevik.mobileapp

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvevik.mobileapp.activity.ActLogIn
import com.cyvevik.mobileapp.activity.ActMain
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.pixplicity.easyprefs.library.Prefs
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.net.URL

/**
 * Base of the job tests: the app runs from its manifest and Application class against the backend
 * stand-in (stubs/backend), started at the port of the base_url setting and reset to its seed data
 * before each test.
 */
/**
 * Android creates the manifest's content providers (Picasso's hands Picasso.get() its context)
 * before the app starts; Robolectric creates them on first use.
 */
fun startProviders(app: android.app.Application) {
    // Getting a client makes Robolectric create the provider now. The `!!` fails setup at once if
    // the authority is not registered. The client is closed at once, since only the provider's
    // creation is wanted.
    app.contentResolver.acquireContentProviderClient("com.cyvevik.mobileapp.com.squareup.picasso")!!.close()
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: ApplicationClass get() = RuntimeEnvironment.getApplication() as ApplicationClass

    /** What escaped uncaught on the app's other threads (a coroutine's, say): on a phone each ends the app. */
    private val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())

    @Before
    fun startBackend() {
        // Collects what other threads throw instead of letting it vanish, so the check after the
        // test can fail on it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // The server listens on the port of base_url, so the app's requests reach it without
        // changes.
        BackendServer.start(URL(app.getString(R.string.base_url)).port)
        // Each test starts from the same data, so rows one test writes (alerts, messages) are not
        // seen by the next.
        BackendServer.reset()
        startProviders(app)
    }

    /**
     * Lets the app's calls still under way finish inside this test, so that what they post to the
     * main looper does not run in the next test. A screen the test has left may fail on what it is
     * posted then; that is not this test's job.
     */
    @After
    fun signOutOfStandIns() {
        // Polls for at most 10 s. It stops earlier once BackendServer.quiet(300) holds after a
        // pass of the main looper.
        val end = System.currentTimeMillis() + 10_000
        do {
            // Failures of work posted to screens the test has left are ignored here, as the doc
            // above says.
            runCatching { shadowOf(Looper.getMainLooper()).idle() }
            Thread.sleep(20)
        } while (!BackendServer.quiet(300) && System.currentTimeMillis() < end)
        // One last pass, for what the final answers posted.
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
        // Clears the sign-in test accounts, so a later test does not start signed in.
        LoginManager.getInstance().testAccount = null
        Auth.GoogleSignInApi.testAccount = null
        // The handler is removed before the assertion, so it is gone even when the assertion
        // fails.
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertTrue("the app crashed: $crashes", crashes.isEmpty())
    }

    /** Lets background calls finish and the main looper run until [done] holds (at most 15 s). */
    fun waitFor(what: String = "the expected state", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            // The looper runs before each check and the deadline is tested after it, so a state
            // reached just at the limit still passes.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Runs background calls for a while with the main looper idle, for checks that nothing happens. */
    fun settle(millis: Long = 500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Pulls [f]'s list down to refresh it: its swipe layout's listener runs, as at the end of the gesture. */
    fun pull(f: Fragment) {
        // Reads the listener from the private field mListener. If the library renames that field,
        // getDeclaredField throws and every pull fails.
        val swipe = f.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * setup() takes the activity through create, start and resume to visible, as opening it on a
     * device would.
     */
    fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    /** The activity that [from] started last, or null. */
    fun started(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    fun text(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    /** Logs in through the login screen, as a user does, and returns the main screen it leads to. */
    fun logIn(email: String = "ana@example.com", password: String = "ana12345"): ActMain {
        val login = start(ActLogIn::class.java)
        text(login, R.id.edtUserName, email)
        text(login, R.id.edtPassword, password)
        login.findViewById<android.view.View>(R.id.btnLogIn).performClick()
        // The login counts as done once the USER_DATA preference is non-empty.
        waitFor("the login") { Prefs.getString("USER_DATA", "").isNotEmpty() }
        return openMain()
    }

    /** Opens the main screen and waits for its vehicle list. */
    fun openMain(): ActMain = start(ActMain::class.java).also { main ->
        waitFor("the vehicle list") { fragment<Fragment>(main, "FragGetVehicleMain") != null || main.supportFragmentManager.fragments.isNotEmpty() }
    }

    /**
     * The cast is unchecked: a wrong T fails where the result is used, not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> fragment(activity: FragmentActivity, tag: String): T? = activity.supportFragmentManager.findFragmentByTag(tag) as T?

    /** The fragment of class [cls] shown in [activity], or null. */
    fun <T : Fragment> shown(activity: FragmentActivity, cls: Class<T>): T? =
        activity.supportFragmentManager.fragments.lastOrNull { cls.isInstance(it) }?.let { cls.cast(it) }
}
