/*
 * Drives the login, registration, password change, session expiry and guest screens, and checks
 * that each refuses bad input, stays on its screen after a refusal and leaves no stored user
 * behind. Each test starts activities and fills fields. It then clicks and polls the main looper
 * with waitFor until the expected toast, field error or started activity shows.
 * assertNothingStarted settles background work and then checks that no navigation was queued.
 * Server state is set through BackendServer (settings, reset, down) before the screen that calls
 * it starts. Session state is read from the USER_DATA preference, compared with its empty default.
 */
package com.cyvevik.mobileapp

import android.app.Activity
import android.app.Dialog
import android.content.Intent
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
import com.cyvevik.mobileapp.fragment.FragChangePassword
import com.cyvevik.mobileapp.fragment.FragGetVehicleMain
import com.cyvevik.mobileapp.helper.IRoidLoader
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.google.android.material.textfield.TextInputLayout
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import stubs.backend.s
import java.time.Duration

/** The checks, refusals and session rules that the account jobs rest on. */
class AccountRulesTest : AccountTest() {

    /**
     * Settles first so background calls and what they post to the main looper have half a second
     * to run, otherwise a late navigation would go unseen; peek leaves the intent queued.
     */
    private fun assertNothingStarted(from: Activity) {
        settle()
        assertNull(shadowOf(from).peekNextStartedActivity())
    }

    @Test
    fun loginChecksEachEmptyField() {
        val login = start(ActLogIn::class.java)
        // With both fields empty the user name is checked first, so its message must come before
        // the password's.
        click(login, R.id.btnLogIn)
        waitFor("the user name message") { toast() == "ingrese el nombre de usuario" }
        text(login, R.id.edtUserName, "ana@example.com")
        // Now only the password is empty, which shows the checks run in this order.
        click(login, R.id.btnLogIn)
        waitFor("the password message") { toast() == "Introduce la contraseña" }
        assertNothingStarted(login)
    }

    @Test
    fun failedSignInsStayOnLoginWithoutSession() {
        val login = start(ActLogIn::class.java)
        text(login, R.id.edtUserName, "ana@example.com")
        // A known e-mail with a wrong password; the expected refusal text comes from the app's
        // string resources.
        text(login, R.id.edtPassword, "equivocada")
        click(login, R.id.btnLogIn)
        waitFor("the refusal") { toast() == app.getString(R.string.invalidEmailPassword) }

        // The Facebook and Google sign-ins are tried next; the Google button starts an activity,
        // and an OK result with an empty Intent is handed back to the login screen.
        click(login, R.id.fb)
        click(login, R.id.lygoogleSignin)
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivity, Activity.RESULT_OK, Intent())
        assertNothingStarted(login)
        // After all three attempts USER_DATA still equals the empty default, so no session was
        // stored.
        assertEquals("", Prefs.getString("USER_DATA", ""))
    }

    @Test
    fun forgotPasswordRefusesEmptyAndUnknownEmail() {
        val login = start(ActLogIn::class.java)
        click(login, R.id.tv_forget_password)
        // The dialog is found by its Send button; sending with the e-mail field left empty must
        // give the empty e-mail message.
        dialogWith(R.id.btnSend).findViewById<View>(R.id.btnSend).performClick()
        waitFor("the empty e-mail message") { toast() == app.getString(R.string.email_id_error) }
        // The dialog is opened afresh and filled with an address the server has no user for.
        click(login, R.id.tv_forget_password)
        dialogWith(R.id.btnSend).apply { findViewById<EditText>(R.id.edtEmailId).setText("nadie@example.com") }.findViewById<View>(R.id.btnSend).performClick()
        // The expected text keeps its leading space because toasts are compared with ==.
        waitFor("the unknown e-mail message") { toast() == " correo inválido" }
    }

    @Test
    fun registrationChecksFieldsInOrderThenShowsServerRefusal() {
        // Set before the screen starts, so the form reads the setting already changed.
        BackendServer.data.settings.addProperty("IsTokenValidationEnabled", "0")
        val register = start(ActNewRegister::class.java)
        // Some fields show their error on a wrapping TextInputLayout (the passwords), others on
        // the view itself, so both kinds are read.
        fun error(id: Int): String? = register.findViewById<View>(id).let { if (it is TextInputLayout) it.error else (it as TextView).error }?.toString()
        // Clicks Register, expects exactly that field's error, then fills it so the next click
        // reaches the next check; the calls below therefore follow the form's checking order.
        fun refused(id: Int, message: String, fill: () -> Unit) {
            click(register, R.id.btnRegister)
            assertEquals(message, error(id))
            fill()
        }
        refused(R.id.edtSurname, "Por favor ingrese nombre y apellido") { text(register, R.id.edtSurname, "Ana López") }
        // Here the fill only clears the error and leaves the field empty; the incomplete address
        // typed next gets the same error without a new click.
        refused(R.id.edtEmailId, app.getString(R.string.enter_email_id)) { register.findViewById<EditText>(R.id.edtEmailId).error = null }
        text(register, R.id.edtEmailId, "ana@")
        assertEquals(app.getString(R.string.enter_email_id), error(R.id.edtEmailId))
        text(register, R.id.edtEmailId, "ana@example.com")
        refused(R.id.edtMobileNo, app.getString(R.string.enter_mobile_nu)) { text(register, R.id.edtMobileNo, "55551234") }
        refused(R.id.tilyPass, app.getString(R.string.enter_password)) { text(register, R.id.edtPassword, "ana12345") }
        // The confirmation is first filled with a different password so the next click hits the
        // mismatch check, then corrected to match.
        refused(R.id.tilyPass2, app.getString(R.string.enter_conf_password)) { text(register, R.id.edtConfirmPassword, "ana54321") }
        refused(R.id.tilyPass2, app.getString(R.string.password_not_match)) { text(register, R.id.edtConfirmPassword, "ana12345") }
        refused(R.id.chbAcceptTerm, app.getString(R.string.accept_t_c)) { register.findViewById<CheckBox>(R.id.chbAcceptTerm).performClick() }
        // The birth date is checked last, after the terms box.
        refused(R.id.tvBirthDate, "Por favor ingrese la fecha de nacimiento") { text(register, R.id.tvBirthDate, "12/04/1990") }
        // Every refusal so far happened on the form itself, with no screen started.
        assertNothingStarted(register)

        // With every field valid the request reaches the server, which refuses the already
        // registered e-mail, and the form stays.
        click(register, R.id.btnRegister)
        waitFor("the server's refusal") { toast() == "El correo ya está registrado." }
        assertNothingStarted(register)
    }

    @Test
    fun passwordChangeChecksFieldsAndKeepsPasswordOnWrongCurrent() {
        signIn()
        val settings = start(ActSetting::class.java)
        click(settings, R.id.lyChangePassword)
        waitFor("the form") { shown(settings, FragChangePassword::class.java) != null }
        val form = shown(settings, FragChangePassword::class.java)!!.requireView()
        // Each pass clicks Update, waits for the message of the first failing field, then fills
        // that field; field 0 marks the last pass, where "nueva123" and "otra1234" differ and
        // nothing is filled.
        for ((field, message) in listOf(R.id.edtCurrentPassword to "Por favor, introduzca la contraseña actual", R.id.edtNewPassword to "Por favor, introduzca una nueva contraseña",
                R.id.edtConfirmPassword to "Por favor, ingrese Confirmar contraseña", 0 to "Contraseña no coincide")) {
            form.findViewById<View>(R.id.btnUpdatePassword).performClick()
            waitFor(message) { toast() == message }
            if (field != 0) form.findViewById<EditText>(field).setText(if (field == R.id.edtConfirmPassword) "otra1234" else "nueva123")
        }
        // A matching confirmation lets the request go out with "nueva123" as the current password,
        // which is wrong for this user.
        form.findViewById<EditText>(R.id.edtConfirmPassword).setText("nueva123")
        form.findViewById<View>(R.id.btnUpdatePassword).performClick()
        waitFor("the server's refusal") { toast() == "La contraseña actual no es correcta." }
        assertNothingStarted(settings)
        // The stored password is still the MD5 of the original "ana12345", so nothing changed on
        // the server.
        assertEquals(IroidAppHelper.md5("ana12345"), rows("users").single { it.s("UserId") == "1" }.s("Password"))
    }

    @Test
    fun unknownTokenLogsUserAndGuestOutToLogin() {
        signIn()
        // Resetting the server after sign-in returns it to its seed data, so the token the app
        // kept is unknown to it.
        BackendServer.reset()
        val main = start(ActMain::class.java)
        // showedToast looks at every toast so far, not only the latest, since the push
        // registration and the list may report the expiry in either order.
        waitFor("the expiry of push registration and of the list") {
            ShadowToast.showedToast("La sesión del usuario ha caducado. Vuelva a iniciar sesión.") && ShadowToast.showedToast(app.getString(R.string.please_login_again))
        }
        assertEquals("", Prefs.getString("USER_DATA", ""))
        assertEquals(ActLogIn::class.java.name, nextScreen(main).component?.className)
        // Clears the queued intents and toasts so the guest part starts from nothing seen.
        shadowOf(main).clearNextStartedActivities()
        ShadowToast.reset()

        val login = start(ActLogIn::class.java)
        click(login, R.id.tvSkipLogin)
        val intent = nextScreen(login)
        // The server is reset again before the guest's main screen is built from the skip-login
        // intent.
        BackendServer.reset()
        val guestMain = Robolectric.buildActivity(ActMain::class.java, intent).setup().get()
        waitFor("the list's session expiry") { toast() == app.getString(R.string.please_login_again) }
        assertEquals("", Prefs.getString("USER_DATA", ""))
        assertEquals(ActLogIn::class.java.name, nextScreen(guestMain).component?.className)

        // A main screen opened with no stored user, as from a notification after logout, goes the same way.
        assertEquals(ActLogIn::class.java.name, nextScreen(start(ActMain::class.java)).component?.className)
    }

    /** A photo taken and then removed is not sent, at registration nor with the profile. */
    @Test
    fun aRemovedPhotoIsNotUploaded() {
        val register = registrationForm()
        takePhoto(register, R.id.imgGallryCamera)
        click(register, R.id.imgCloseImg)
        completeRegistration(register)
        assertEquals("", rows("users").single { it.s("Email") == "luis@example.com" }.s("ProfilePic"))
        signIn()
        val profile = start(ActUpdateProfile::class.java)
        // Waits until the profile screen has read its validation setting, so the update click does
        // not run ahead of it.
        waitFor("the validation setting") { profile.smsstatuscode == "1" }
        takePhoto(profile, R.id.imgGallryCamera1)
        click(profile, R.id.imgCloseImg1)
        click(profile, R.id.btnUpdateProfile)
        assertEquals(ActMain::class.java.name, nextScreen(profile).component?.className)
        // The user's earlier "user1.png" remains, so nothing replaced it after the photo was
        // removed.
        assertEquals("user1.png", rows("users").single { it.s("UserId") == "1" }.s("ProfilePic"))
    }

    /** With the server out of reach, no account screen stays behind its loader, stops on the splash or ends the app. */
    @Test
    fun anUnreachableServerLeavesNoScreenStuck() {
        signIn()
        // Set before the screens below start, so each of their calls meets an unreachable server.
        BackendServer.down = true
        val settings = start(ActSetting::class.java)
        click(settings, R.id.lyTermAndCondition)
        click(settings, R.id.lyLogout)
        // Confirming logout with the server down must not leave the settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertNothingStarted(settings)
        // A loader counts as stuck while any IRoidLoader dialog is still showing.
        fun loaderClosed() = ShadowDialog.getShownDialogs().none { it is IRoidLoader && it.isShowing }
        val login = start(ActLogIn::class.java)
        click(login, R.id.tv_forget_password)
        dialogWith(R.id.btnSend).apply { findViewById<EditText>(R.id.edtEmailId).setText("ana@example.com") }.findViewById<View>(R.id.btnSend).performClick()
        waitFor("the reset's loader to close") { loaderClosed() }
        click(start(ActNewRegister::class.java), R.id.txtTermandCondition)
        waitFor("the terms' loader to close") { loaderClosed() }
        Prefs.putBoolean("IntroScreen", true)
        val splash = start(ActSplash::class.java)
        // idleFor moves the main looper's clock forward in 250 ms steps so the splash's delayed
        // routing can run; the plain idle in waitFor does not advance time.
        waitFor("the routing after the logo") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(ActLogIn::class.java.name, started(splash))
    }

    @Test
    fun guestGetsLoginPromptInsteadOfMemberScreens() {
        val login = start(ActLogIn::class.java)
        click(login, R.id.tvSkipLogin)
        val main = follow(login, ActMain::class.java)
        // Member-only rows are hidden for a guest.
        for (hidden in listOf(R.id.lyNotification, R.id.lyFinancing, R.id.lyInsurance)) assertEquals(View.GONE, main.findViewById<View>(hidden).visibility)
        shadowOf(main).clearNextStartedActivities()
        // Each member entry must show the login request alert and leave the home container holding
        // only the vehicle list fragment.
        for (entry in listOf(R.id.lyCarWash, R.id.lyAccessory, R.id.lyGetOffers, R.id.lyStoreList)) {
            click(main, entry)
            assertEquals(app.getString(R.string.loginRequest), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
            assertEquals(listOf(FragGetVehicleMain::class.java), main.supportFragmentManager.fragments.filter { it.id == R.id.fragContainerHome }.map { it.javaClass })
        }
        // Accepting the last alert leads to login, still with no stored user.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertEquals(ActLogIn::class.java.name, nextScreen(main).component?.className)
        assertEquals("", Prefs.getString("USER_DATA", ""))
    }

    @Test
    fun unverifiedUserIsSentToVerifyThePhoneAtLoginAndToLoginFromSplash() {
        // At login this user is sent to the profile update screen instead of main; a later splash
        // start sends them to login.
        assertEquals(ActUpdateProfile::class.java.name, signIn("carlos@example.com", "carlos123").component?.className)
        val splash = start(ActSplash::class.java)
        waitFor("the routing after the logo") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(ActLogIn::class.java.name, started(splash))
    }
}
