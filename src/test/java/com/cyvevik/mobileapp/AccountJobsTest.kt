/*
 * Runs account journeys end to end under Robolectric against a stub backend. Each test starts a
 * screen, types into and taps its views, then waits for the screen, dialog, toast or notification
 * that follows. It then checks the session stored in Prefs or the backend's rows. AccountTest
 * holds the steps the journeys share, and tests chain them, for instance signIn before opening
 * settings. Waits poll a condition through waitFor rather than assume a tap's answer lands within
 * one call, and started screens are popped as they are read, so each check sees only screens
 * started after the last one taken.
 */
package com.cyvevik.mobileapp

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.cyvevik.mobileapp.activity.ActLogIn
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.activity.ActNewRegister
import com.cyvevik.mobileapp.activity.ActSetting
import com.cyvevik.mobileapp.activity.ActSplash
import com.cyvevik.mobileapp.activity.ActUpdateProfile
import com.cyvevik.mobileapp.fragment.FragAccesoiesRepuestosMain
import com.cyvevik.mobileapp.fragment.FragCarWashMain
import com.cyvevik.mobileapp.fragment.FragChangePassword
import com.cyvevik.mobileapp.fragment.FragChatMain
import com.cyvevik.mobileapp.fragment.FragGetOffers
import com.cyvevik.mobileapp.fragment.FragGetVehicleMain
import com.cyvevik.mobileapp.fragment.FragNotificationMain
import com.cyvevik.mobileapp.fragment.FragSalesRoom
import com.cyvevik.mobileapp.fragment.FragVehicleDetail
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.IRoidLoader
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.MessagingService
import com.cyvevik.mobileapp.model.LoginData
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.J
import stubs.backend.s
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** Helpers of the account tests: what the user sees of screens, dialogs and the stored session. */
abstract class AccountTest : AppTest() {
    /** The user stored by the last sign-in, or null. */
    fun user(): LoginData? = Gson().fromJson(Prefs.getString("USER_DATA", ""), LoginData::class.java)

    /** A copy of the backend's rows of [table], read while no call changes them. */
    fun rows(table: String): List<J> = synchronized(BackendServer.data) { BackendServer.data.table(table).map { it.deepCopy() } }

    /**
     * performClick runs the view's click listener at once and returns whether one was set; an id
     * missing from the screen makes findViewById return null and the call throw.
     */
    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** Waits until a screen is started (from [from] or the app) and returns its intent. */
    /** The next screen that [from] started, passing over the permission request that ActMain may make first. */
    fun nextScreen(from: Activity): Intent {
        // Drains every queued permission request before peeking, on each poll, so one made after
        // the wait began is passed over too.
        waitFor("a new screen") {
            while (shadowOf(from).peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") shadowOf(from).nextStartedActivity
            shadowOf(from).peekNextStartedActivity() != null
        }
        // Pops the intent, so the next call waits for a screen started later rather than returning
        // this one.
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Builds the screen from the very intent that was started, extras included, and setup drives
     * it through create, start and resume; the class check fails first if another screen opened.
     */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T =
        nextScreen(from).let { assertEquals(cls.name, it.component?.className); Robolectric.buildActivity(cls, it).setup().get() }

    /** Waits for a shown dialog that holds the view [id]. */
    fun dialogWith(id: Int): Dialog {
        var dialog: Dialog? = null
        waitFor("a dialog with ${app.resources.getResourceEntryName(id)}") {
            // Only the latest dialog is tested: it must be showing and hold the view, so a
            // dismissed dialog or one covered by a newer dialog never ends the wait.
            dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(id) != null }
            dialog != null
        }
        return dialog!!
    }

    /** Signs in through the login screen, as the user does, and leaves the main screen unopened. */
    fun signIn(email: String = "ana@example.com", password: String = "ana12345"): Intent {
        val login = start(ActLogIn::class.java)
        // The default credentials are ones j2 shows the stub backend accepts.
        text(login, R.id.edtUserName, email)
        text(login, R.id.edtPassword, password)
        click(login, R.id.btnLogIn)
        return nextScreen(login)
    }

    /** The registration form, opened from the login screen and filled in with a new user, date and terms. */
    fun registrationForm(): ActNewRegister {
        // Tapping the register link on a fresh login screen must open ActNewRegister, which follow
        // asserts before any field is typed.
        val register = follow(start(ActLogIn::class.java).also { click(it, R.id.tvRegister) }, ActNewRegister::class.java)
        text(register, R.id.edtSurname, "Luis Gómez")
        text(register, R.id.edtEmailId, "luis@example.com")
        text(register, R.id.edtMobileNo, "55667788")
        text(register, R.id.edtPassword, "luis1234")
        text(register, R.id.edtConfirmPassword, "luis1234")
        click(register, R.id.imgDatePick)
        (ShadowDialog.getLatestDialog() as com.tsongkha.spinnerdatepicker.DatePickerDialog).apply {
            // Month index 4 shows as 05 in the assertion below, so the picker counts months from
            // zero and the field reads day, month, year.
            datePicker.updateDate(1990, 4, 7)
            getButton(Dialog.BUTTON_POSITIVE).performClick()
        }
        // Runs the main-looper tasks the positive button posted, so the field holds the date
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("07/05/1990", register.findViewById<EditText>(R.id.tvBirthDate).text.toString())
        click(register, R.id.txtTermandCondition)
        // Accept on the terms dialog is what ticks the terms box, as the next assertion checks.
        dialogWith(R.id.tv_message).findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(register.findViewById<CheckBox>(R.id.chbAcceptTerm).isChecked)
        return register
    }

    /** Takes a photo for [activity]'s picture [id] with the camera, the picture dialog's first item. */
    fun takePhoto(activity: Activity, id: Int) {
        // Granting camera and storage first keeps the tap from stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(activity, id)
        // Handles both the AndroidX and the framework AlertDialog; performItemClick at position 0
        // fires the list's item listener as a tap would.
        ShadowDialog.getLatestDialog().let { (it as? androidx.appcompat.app.AlertDialog)?.listView ?: (it as android.app.AlertDialog).listView }.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val camera = shadowOf(activity).nextStartedActivity
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // Answers like a camera that returns only a thumbnail: an 8×8 bitmap in the data extra,
        // with RESULT_OK.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        // Reads the private field imageFile by reflection, so renaming it makes this helper throw;
        // the wait ends once the screen has stored the photo.
        val picked = activity.javaClass.getDeclaredField("imageFile").apply { isAccessible = true }
        waitFor("the photo") { picked.get(activity) != null }
    }

    /** Registers the form's user, verifying the phone by its code, and returns the phone dialog. */
    fun completeRegistration(register: ActNewRegister): Dialog {
        click(register, R.id.btnRegister)
        // The phone dialog's send button must lead to the code dialog, whose code is then read
        // straight from the backend.
        val phone = dialogWith(R.id.btn_send).apply { findViewById<View>(R.id.btn_send).performClick() }
        val otp = dialogWith(R.id.btnVerify)
        // single() requires exactly one issued code; a second one in the backend makes it throw.
        otp.findViewById<EditText>(R.id.otp_view).setText(BackendServer.data.otps.values.single())
        otp.findViewById<View>(R.id.btnVerify).performClick()
        // Verifying the code must open ActMain from the registration screen.
        assertEquals(ActMain::class.java.name, nextScreen(register).component?.className)
        return phone
    }
}

class AccountJobsTest : AccountTest() {

    @Test
    fun j1_firstRunShowsIntroSkippingToLogin_laterRunWithUserOpensMain() {
        // A first run shows the intro, whose skip button turns visible once it is ready; skipping
        // must open the login screen.
        val splash = start(ActSplash::class.java)
        val skip = splash.findViewById<View>(R.id.btn_skip)
        waitFor("the intro") { skip.visibility == View.VISIBLE }
        skip.performClick()
        assertEquals(ActLogIn::class.java.name, started(splash))

        signIn()
        // A second splash, now with a stored user, must route to main instead of the intro.
        val again = start(ActSplash::class.java)
        // Each poll advances the main looper by 250 ms, so a routing posted with a delay runs
        // without real waiting.
        waitFor("the routing after the logo") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(ActMain::class.java.name, started(again))
    }

    @Test
    fun j2_emailLoginStoresUserAndOpensMain() {
        val login = start(ActLogIn::class.java)
        text(login, R.id.edtUserName, "ana@example.com")
        text(login, R.id.edtPassword, "ana12345")
        click(login, R.id.btnLogIn)
        assertEquals(ActMain::class.java.name, nextScreen(login).component?.className)
        // The name is read from the stored USER_DATA JSON, so this checks the saved session, not
        // just the screen change.
        assertEquals("Ana López", user()?.fullName)
    }

    @Test
    fun j3_facebookLoginOfUnverifiedAccountOpensProfile() {
        // The Facebook login answers with this account; the screen must go to profile completion
        // rather than main, keeping the account's email and social type in the session.
        LoginManager.getInstance().testAccount = LoginManager.Account("fb-77", "Carlos Pérez", "carlos@example.com")
        val login = start(ActLogIn::class.java)
        click(login, R.id.fb)
        assertEquals(ActUpdateProfile::class.java.name, nextScreen(login).component?.className)
        assertEquals("carlos@example.com", user()?.email)
        assertEquals("Facebook", user()?.socialType)
    }

    @Test
    fun j4_googleLoginOfNewAccountOpensProfile() {
        Auth.GoogleSignInApi.testAccount = GoogleSignInAccount("g-9", "marta@example.com", "Marta Ruiz", "Marta", "Ruiz", null)
        val login = start(ActLogIn::class.java)
        click(login, R.id.lygoogleSignin)
        // Hands the login screen an OK result for the sign-in screen its tap started, completing
        // the Google step.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivity, Activity.RESULT_OK, Intent())
        assertEquals(ActUpdateProfile::class.java.name, nextScreen(login).component?.className)
        assertEquals("marta@example.com", user()?.email)
        assertEquals("Marta Ruiz", user()?.fullName)
        assertEquals("Google", user()?.socialType)
    }

    @Test
    fun j5_guestOpensMainAsInvitado() {
        val login = start(ActLogIn::class.java)
        click(login, R.id.tvSkipLogin)
        val main = follow(login, ActMain::class.java)
        // A guest session is stored with usertype "-1", and the drawer header shows the guest
        // label.
        assertEquals("-1", user()?.usertype)
        assertEquals("Invitado", main.findViewById<TextView>(R.id.tvUserName).text.toString())
    }

    @Test
    fun j6_forgotPasswordSendsResetLink() {
        val login = start(ActLogIn::class.java)
        click(login, R.id.tv_forget_password)
        // The forgotten-password dialog is the one holding an email field.
        val dialog = dialogWith(R.id.edtEmailId)
        dialog.findViewById<EditText>(R.id.edtEmailId).setText("ana@example.com")
        dialog.findViewById<View>(R.id.btnSend).performClick()
        // The toast text is compared exactly, and passwordResets must list only the email typed.
        waitFor("the reset message") { toast() == "Se ha enviado un enlace de restablecimiento de contraseña a su correo electrónico." }
        assertEquals(listOf("ana@example.com"), BackendServer.data.passwordResets)
    }

    @Test
    fun j7_registrationWithPhotoTermsAndPhoneCodeOpensMain() {
        val register = registrationForm()
        // The photo is taken before registering, so the stored row's ProfilePic must be non-empty.
        takePhoto(register, R.id.imgGallryCamera)
        val phone = completeRegistration(register)
        val stored = rows("users").single { it.s("Email") == "luis@example.com" }
        // The backend row marks the phone verified, and the session's userId must match the row's.
        assertEquals("1", stored.s("isContactNumberVerified"))
        assertTrue(stored.s("ProfilePic").isNotEmpty())
        assertEquals(stored.s("UserId"), user()?.userId)
        // The phone dialog must be dismissed once main opens.
        assertFalse(phone.isShowing)
    }

    @Test
    fun j8_profileEditWithNewPhoneVerifiedByCode() {
        signIn()
        val settings = start(ActSetting::class.java)
        click(settings, R.id.lyEditProfile)
        val profile = follow(settings, ActUpdateProfile::class.java)
        // Edits start only after the screen's smsstatuscode reads "1", so the update tap runs with
        // that setting loaded.
        waitFor("the validation setting") { profile.smsstatuscode == "1" }
        text(profile, R.id.edtUname, "Ana María López")
        text(profile, R.id.edtUpdateMobileNo, "55559999")
        click(profile, R.id.btnUpdateProfile)
        // Saving with a new number must show the phone dialog, and its send button must then show
        // the code dialog.
        dialogWith(R.id.btn_send).findViewById<View>(R.id.btn_send).performClick()
        val otp = dialogWith(R.id.btnVerify)
        // Waits until the backend has issued a code and the screen holds its otpCode, so the
        // verify tap has something to compare.
        waitFor("the code") { BackendServer.data.otps.isNotEmpty() && profile.otpCode.isNotEmpty() }
        otp.findViewById<EditText>(R.id.otp_view).setText(BackendServer.data.otps.values.single())
        otp.findViewById<View>(R.id.btnVerify).performClick()
        assertEquals(ActMain::class.java.name, nextScreen(profile).component?.className)
        // Name, number and the verified flag are all read from the stored session after main
        // opens.
        assertEquals("Ana María López", user()?.fullName)
        assertEquals("55559999", user()?.contactNumber)
        assertEquals("1", user()?.isContactNumberVerified)
    }

    @Test
    fun j9_mainShowsUserAndDrawerEntriesOpenTheirScreens() {
        val main = logIn()
        assertEquals("Ana López", main.findViewById<TextView>(R.id.tvUserName).text.toString())
        // Each drawer entry is tapped in turn, and the home container must then hold exactly one
        // fragment, of the entry's type, so screens replace each other rather than stack.
        for ((entry, screen) in listOf(R.id.lyCarWash to FragCarWashMain::class.java, R.id.lyAccessory to FragAccesoiesRepuestosMain::class.java,
                R.id.lyGetOffers to FragGetOffers::class.java, R.id.lyNotification to FragNotificationMain::class.java, R.id.lyStoreList to FragSalesRoom::class.java,
                R.id.lyUsedBike to FragGetVehicleMain::class.java, R.id.lyHome to FragGetVehicleMain::class.java)) {
            // Each entry is tapped once the screen before it has loaded its lists, as a user who reads them does.
            waitFor("the lists before ${screen.simpleName}") { ShadowDialog.getShownDialogs().none { it is IRoidLoader && it.isShowing } }
            settle(300)
            click(main, entry)
            waitFor(screen.simpleName) { main.supportFragmentManager.fragments.filter { it.id == R.id.fragContainerHome }.let { it.size == 1 && screen.isInstance(it[0]) } }
        }
        click(main, R.id.lyFinancing)
        // Financing opens no screen; it only shows an alert with this message.
        assertEquals("Muy pronto podrás accesar a esta sección", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun j17_shareOffersTheStorePage() {
        val main = logIn()
        // Clears the screens started so far, so the share chooser is the next one taken.
        shadowOf(main).clearNextStartedActivities()
        click(main, R.id.lyShare)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text travels inside the chooser's EXTRA_INTENT, not on the chooser itself.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.cyvevik.mobileapp&hl=en", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun j30_settingsOpenFromUserAreaWithTheirRows() {
        val main = logIn()
        click(main, R.id.imgUserSetting)
        // The settings icon becomes visible only after the user image is tapped, so the wait comes
        // before the click.
        waitFor("the user area") { main.findViewById<View>(R.id.imgSetting).visibility == View.VISIBLE }
        shadowOf(main).clearNextStartedActivities()
        click(main, R.id.imgSetting)
        val settings = follow(main, ActSetting::class.java)
        // All five rows must be visible for the signed-in user.
        for (row in listOf(R.id.lyEditProfile, R.id.lyChangePassword, R.id.lyTermAndCondition, R.id.lyLogout, R.id.lyDeleteAccount))
            assertEquals(View.VISIBLE, settings.findViewById<View>(row).visibility)
    }

    @Test
    fun j34_changePasswordFromSettings() {
        signIn()
        val settings = start(ActSetting::class.java)
        // Change password opens as a fragment inside settings rather than a new screen, so the
        // test waits for it to be shown.
        click(settings, R.id.lyChangePassword)
        waitFor("the form") { shown(settings, FragChangePassword::class.java) != null }
        val form = shown(settings, FragChangePassword::class.java)!!.requireView()
        form.findViewById<EditText>(R.id.edtCurrentPassword).setText("ana12345")
        form.findViewById<EditText>(R.id.edtNewPassword).setText("nueva123")
        form.findViewById<EditText>(R.id.edtConfirmPassword).setText("nueva123")
        form.findViewById<View>(R.id.btnUpdatePassword).performClick()
        // Saving must open main, and the backend row for user 1 must hold the MD5 of the new
        // password as IroidAppHelper.md5 computes it.
        assertEquals(ActMain::class.java.name, nextScreen(settings).component?.className)
        assertEquals(IroidAppHelper.md5("nueva123"), rows("users").single { it.s("UserId") == "1" }.s("Password"))
    }

    @Test
    fun j35_termsShownFromSettingsWithoutAccept() {
        signIn()
        val settings = start(ActSetting::class.java)
        click(settings, R.id.lyTermAndCondition)
        val terms = dialogWith(R.id.tv_message)
        assertTrue(terms.findViewById<TextView>(R.id.tv_message).text.startsWith("Términos y condiciones"))
        // Opened from settings, the terms dialog has no accept button, unlike the one in
        // registration.
        assertEquals(View.GONE, terms.findViewById<View>(R.id.btn_accept).visibility)
        // Settings closed before the terms arrive show them nowhere.
        BackendServer.hold = CountDownLatch(1)
        val closed = start(ActSetting::class.java)
        click(closed, R.id.lyTermAndCondition)
        click(closed, R.id.imgCloseSetting)
        BackendServer.hold!!.countDown()
        settle()
        // The latest dialog is still the first terms dialog, so the closed screen showed none.
        assertEquals(terms, ShadowDialog.getLatestDialog())
    }

    @Test
    fun j36_logoutClearsSessionAndDeviceAndOpensLogin() {
        logIn()
        // Logout is tapped only after the device row exists, so its removal can be checked.
        waitFor("the device registration") { rows("devices").isNotEmpty() }
        val settings = start(ActSetting::class.java).also { shadowOf(it).clearNextStartedActivities() }
        click(settings, R.id.lyLogout)
        // Confirms the logout alert with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertEquals(ActLogIn::class.java.name, nextScreen(settings).component?.className)
        // The stored user is cleared to an empty string and the backend keeps no device row.
        assertEquals("", Prefs.getString("USER_DATA", ""))
        assertTrue(rows("devices").isEmpty())
    }

    @Test
    fun j37_deleteAccountOpensItsLink() {
        signIn()
        val settings = start(ActSetting::class.java)
        click(settings, R.id.lyDeleteAccount)
        // No confirmation: the tap starts a VIEW intent for Constant.DELETE_ACCOUNT at once.
        val link = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(Uri.parse(Constant.DELETE_ACCOUNT), link.data)
    }

    @Test
    fun j38_pushPostsNotificationOpeningItsVehicleOrChat() {
        signIn()
        // Builds and creates the messaging service directly, so pushes are delivered by calling
        // onMessageReceived.
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("type" to "3", "VehicleId" to "3", "title" to "Nuevo vehículo", "message" to "Toyota Corolla 2019")))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Exactly one notification must be posted for the vehicle push.
        val notification = notifications.allNotifications.single()
        assertEquals("Nuevo vehículo", notification.extras.getString(Notification.EXTRA_TITLE))
        // The notification's PendingIntent carries the intent that opens main; building main from
        // it must show the vehicle detail.
        val main = Robolectric.buildActivity(ActMain::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        waitFor("the vehicle detail") { shown(main, FragVehicleDetail::class.java) != null }
        // A chat push opened while the home list still loads shows the conversation, and the list's answer leaves it alone.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "8", "message" to "Hola", "DialogId" to "1", "Name" to "Autos del Sur", "ReceiverId" to "2", "VehicleId" to "3")))
        // single() requires the chat push to leave one notification, replacing the vehicle one
        // rather than adding a second.
        val chat = Robolectric.buildActivity(ActMain::class.java, shadowOf(notifications.allNotifications.single().contentIntent).savedIntent).setup()
        waitFor("the conversation and the list's answer") { shown(chat.get(), FragChatMain::class.java) != null && BackendServer.quiet(300) }
        // Leaving the conversation stops its push receiver, which later tests' chat pushes would otherwise reach.
        chat.pause()
    }

    @Test
    fun j39_pushRegistrationSendsTokenAndKeepsDeviceId() {
        logIn()
        waitFor("the device registration") { rows("devices").isNotEmpty() }
        // single() requires the login to register exactly one device, for user 1.
        val device = rows("devices").single()
        assertEquals("1", device.s("UserId"))
        assertEquals(Prefs.getString("DEVICE_TOKEN", ""), device.s("DeviceToken"))
        // The row's token and device id must equal those stored in Prefs.
        assertEquals(Prefs.getString("DeviceId", "-"), device.s("DeviceId"))
    }

    @Test
    fun j40_locationFixReachesTheServer() {
        signIn()
        // Granted before main opens, so main finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        openMain()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 14.6349; longitude = -90.5069; time = System.currentTimeMillis() }
        // The shadow LocationManager hands this fix to the listeners registered for updates.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        waitFor("the location update") { rows("users").single { it.s("UserId") == "1" }.s("Latitude").isNotEmpty() }
        val ana = rows("users").single { it.s("UserId") == "1" }
        // The coordinates must reach the user's row unchanged, compared as the strings the backend
        // stores.
        assertEquals("14.6349" to "-90.5069", ana.s("Latitude") to ana.s("Longitude"))
    }
}
