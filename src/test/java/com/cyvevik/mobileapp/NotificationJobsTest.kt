package com.cyvevik.mobileapp

import android.view.View
import android.widget.Switch
import androidx.fragment.app.Fragment
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.fragment.FragGetOffers
import com.cyvevik.mobileapp.fragment.FragNotification
import com.cyvevik.mobileapp.fragment.FragNotificationMain
import com.cyvevik.mobileapp.fragment.FragVehicleDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import stubs.backend.BackendServer
import java.text.SimpleDateFormat
import java.util.concurrent.CountDownLatch
import java.util.Date
import java.util.Locale

/** Jobs J27 and J28: the notification history and the notification settings. */
class NotificationJobsTest : ScreenJobTest() {

    @Test
    fun j27_historyListsPushesOpensAVehicleAndDeletes() {
        val main = logIn()
        // The message is sent with a JSON-style escape; the row must show it unescaped, prefixed
        // by the sender's name.
        server("sendMessage", "SenderId" to "2", "DialogId" to "1", "Message" to "S\\u00ed, sigue disponible.")
        // Two rows: the push the user already had and the one this message just sent.
        val history = history(main, 2)
        val chat = row(history, 0)
        assertEquals("Autos del Sur: Sí, sigue disponible.", chat.text(R.id.tvPushMessage))
        val sent = BackendServer.data.table("pushes").last().get("Created").asLong
        // The expected date is formatted from the push's own Created millis in the same Spanish
        // format, so the check holds whatever day it runs.
        assertEquals(SimpleDateFormat("dd MMMM", Locale("es", "ES")).format(Date(sent)), chat.text(R.id.tvPushDate))
        row(history, 1).findViewById<View>(R.id.imgDeletePush).performClick()
        // Both the toast and the shrunken list are needed: the toast alone does not prove the row
        // left the adapter.
        waitFor("the deletion") { toast() == "push fue eliminado" && history.adapter!!.itemCount == 1 }
        // The server must agree: exactly one of user 1's pushes is left.
        assertEquals(1, BackendServer.data.table("pushes").count { it.get("UserId").asString == "1" })
        row(history, 0).performClick()
        waitFor("the vehicle") { shown(main, FragVehicleDetail::class.java) != null }
    }

    @Test
    fun j28_settingsLoadFromTheServerAndEachToggleSavesTheOtherValue() {
        val view = settings(logIn(), 1)
        val switches = listOf(R.id.stAllPush, R.id.stchatMessage, R.id.swCarCheck).map { view.findViewById<Switch>(it) }
        // All three switches start on, as loaded from the server.
        waitFor("the saved settings") { switches.all { it.isChecked } }
        // CarCheck pushes are turned off on another device: the screen shows it once it reads the settings again.
        server("pushNotificationSetting", "Type" to "9", "Action" to "0")
        val chat = switches[1]
        chat.performClick()
        // Toggling chat must save the opposite of its shown value, and the screen must also pick
        // up the CarCheck change made on the server.
        waitFor("the chat setting off") { setting("ChatMessage") == "0" && !switches[2].isChecked && !chat.isChecked }
        chat.performClick()
        waitFor("the chat setting on again") { setting("ChatMessage") == "1" && chat.isChecked }
    }

    /** A delete the server refuses (the push is already gone) or can't be reached for leaves the row and says nothing of a deletion. */
    @Test
    fun aRefusedDeleteKeepsTheRow() {
        val history = history(logIn(), 1)
        // With the table emptied, the server refuses the delete because the push is already gone.
        BackendServer.data.table("pushes").clear()
        row(history, 0).findViewById<View>(R.id.imgDeletePush).performClick()
        settle()
        assertNotEquals("push fue eliminado", toast())
        assertEquals(1, history.adapter!!.itemCount)
        // Second case: the server cannot be reached at all; the longer settle gives that failure
        // time to come back.
        BackendServer.down = true
        row(history, 0).findViewById<View>(R.id.imgDeletePush).performClick()
        settle(1000)
        assertEquals(1, history.adapter!!.itemCount)
    }

    /** The second of two deletes, tapped before the first one's answer is shown, removes its own row. */
    @Test
    fun twoQuickDeletesRemoveTheirOwnRows() {
        val main = logIn()
        server("sendMessage", "SenderId" to "2", "DialogId" to "1", "Message" to "Hola")
        val history = history(main, 2)
        val first = row(history, 0)
        val second = row(history, 1)
        // Synchronized because the backend changes this table on its own thread while the test
        // reads it.
        fun pushes() = synchronized(BackendServer.data) { BackendServer.data.table("pushes").count { it.get("UserId").asString == "1" } }
        first.findViewById<View>(R.id.imgDeletePush).performClick()
        val end = System.currentTimeMillis() + 10_000
        // Waits on the server side only: the first push is gone and the server has been quiet for
        // 300 ms, giving up after 10 s.
        while ((pushes() > 1 || !BackendServer.quiet(300)) && System.currentTimeMillis() < end) Thread.sleep(20)
        // This view was bound at index 1 before the first delete; its push now sits at index 0, so
        // the tap must act on its own push.
        second.findViewById<View>(R.id.imgDeletePush).performClick()
        waitFor("both deletions") { pushes() == 0 && history.adapter!!.itemCount == 0 }
    }

    /** Settings left before their answer arrives: the answer leaves the next screen alone. */
    @Test
    fun settingsLeftBeforeTheyLoad() {
        val main = logIn()
        history(main, 1)
        // The server holds every answer until this latch is counted down.
        BackendServer.hold = CountDownLatch(1)
        waitForShown(main, FragNotificationMain::class.java).requireView().findViewById<View>(R.id.fbNotifySetting).performClick()
        val settings = waitForShown(main, FragNotification::class.java)
        main.findViewById<View>(R.id.lyGetOffers).performClick()
        // A null view shows the settings screen was torn down before its answer arrived.
        waitFor("the offers screen") { shown(main, FragGetOffers::class.java)?.view != null && settings.view == null }
        BackendServer.hold!!.countDown()
        // The test passes if the released answers reach the gone screen without breaking the
        // offers list.
        list(waitForShown(main, FragGetOffers::class.java), R.id.rcvGetOffer, 2)
        waitFor("the held answers") { BackendServer.quiet(300) }
        settle()
    }

    /** Dealers have no filter alerts or favourites, so their settings leave those two switches out. */
    @Test
    fun dealerSettingsLeaveOutAlertsAndFavourites() {
        // The dealer's history is empty, so zero rows are awaited.
        val view = settings(logIn("ventas@autosdelsur.example", "dealer123"), 0)
        assertEquals(View.GONE, view.findViewById<View>(R.id.notificameSetting).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.favoritoSetting).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.stchatMessage).visibility)
    }

    /** Opens the notification history from the drawer and waits for its [rows] rows. */
    private fun history(main: ActMain, rows: Int) = run {
        main.findViewById<View>(R.id.lyNotification).performClick()
        val tabs: Fragment = waitForShown(main, FragNotificationMain::class.java)
        // Page 0 of the filter pager is the history list.
        list(page(tabs, R.id.vpFilter, 0), R.id.rcvPushHistory, rows)
    }

    /** Opens the settings from the history (of [rows] rows) of [main]. */
    private fun settings(main: ActMain, rows: Int): View {
        history(main, rows)
        waitForShown(main, FragNotificationMain::class.java).requireView().findViewById<View>(R.id.fbNotifySetting).performClick()
        return waitForShown(main, FragNotification::class.java).requireView()
    }

    /**
     * Reads the value stored on the server, not the switch, so it proves what was saved.
     */
    private fun setting(key: String) = server("getPushNotificationSetting").data.asJsonObject.get(key).asString
}
