/*
 * Walks the chat job from the user-area drawer into the chat list and then a conversation,
 * checking list rows, sent and received messages, a late list reload and an empty list. chatList
 * opens the drawer, presses its chat button and builds the chat activity from the started intent,
 * so every test enters the same way. Fragments are found with their class name as tag. The list
 * lambda returns the RecyclerView only once it holds one row, so waitFor can poll it. An incoming
 * message is made by adding it on the server and handing a push payload to MessagingService.
 */
package com.cyvevik.mobileapp

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.activity.ActChatList
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.fragment.FragChatList
import com.cyvevik.mobileapp.fragment.FragChatMain
import com.cyvevik.mobileapp.fragment.FragLeftDrawer
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.MessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.util.concurrent.CountDownLatch

/** Job J41: the chat list and a conversation. */
class ChatJobsTest : ScreenJobTest() {

    @Test
    fun j41_chatListOpensAConversationThatSendsAndReceives() {
        val chats = chatList(logIn())
        // Looked up again on each call, so it still finds the list after Back brings the
        // fragment's view back.
        val list = { fragment<FragChatList>(chats, FragChatList::class.java.name)?.view?.findViewById<RecyclerView>(R.id.rcvchatList)?.takeIf { it.adapter!!.itemCount == 1 } }
        waitFor("the chats") { list() != null }
        val dialog = row(list()!!, 0)
        assertEquals("Autos del Sur", dialog.text(R.id.tvName))
        assertEquals("Honda CR-V", dialog.text(R.id.tvVehicleNAme))
        assertEquals("Sí, puede verla en la sucursal de Zona 10.", dialog.text(R.id.tvLastMessageName))
        dialog.performClick()
        waitFor("the conversation") { fragment<FragChatMain>(chats, FragChatMain::class.java.name)?.view != null }
        val conversation = fragment<FragChatMain>(chats, FragChatMain::class.java.name)!!.requireView()
        assertEquals("Autos del Sur", conversation.text(R.id.tvUserName))
        val messages = conversation.findViewById<RecyclerView>(R.id.rcvChat)
        waitFor("the messages") { messages.adapter!!.itemCount == 2 }
        assertEquals("Hola, ¿la CR-V sigue disponible?", row(messages, 0).text(R.id.tvSendMsg))
        conversation.findViewById<EditText>(R.id.edtMessage).setText("¿Puedo verla el sábado?")
        conversation.findViewById<View>(R.id.btnSend).performClick()
        waitFor("the sent message") { messages.adapter!!.itemCount == 3 }
        assertEquals("¿Puedo verla el sábado?", row(messages, 2).text(R.id.tvSendMsg))
        // The answer is stored on the server first, so it is there when the conversation reacts to
        // the push below.
        server("sendMessage", "SenderId" to "2", "DialogId" to "1", "Message" to "Claro, la esperamos.")
        // The payload names dialog 1, the conversation that is open.
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(
            "type" to "8", "message" to "Claro, la esperamos.", "DialogId" to "1", "Name" to "Autos del Sur", "ReceiverId" to "2", "VehicleId" to "3")))
        waitFor("the answer") { messages.adapter!!.itemCount == 4 }
        assertEquals("Claro, la esperamos.", row(messages, 3).text(R.id.tvReceiveMsg))
        // Back returns to the list, whose row must now show the answer as the last message.
        chats.onBackPressed()
        waitFor("the chat list again") { list()?.let { row(it, 0).text(R.id.tvLastMessageName) } == "Claro, la esperamos." }
    }

    /** A reload answered after a conversation was opened leaves the conversation alone, and the list shows again on Back. */
    @Test
    fun aReloadAnsweredAfterOpeningAConversation() {
        val chats = chatList(logIn())
        val list = { fragment<FragChatList>(chats, FragChatList::class.java.name)?.view?.findViewById<RecyclerView>(R.id.rcvchatList)?.takeIf { it.adapter!!.itemCount == 1 } }
        waitFor("the chats") { list() != null }
        val dialog = row(list()!!, 0)
        // The latch keeps the server's reply back until it is counted down, so the reload the
        // broadcast starts stays pending.
        BackendServer.hold = CountDownLatch(1)
        // The broadcast carries the same type as the chat push, and the list reloads on it.
        LocalBroadcastManager.getInstance(chats).sendBroadcast(Intent(Constant.NOTIFY_ACTIVITY_ACTION).putExtra("type", "8"))
        settle(300)
        dialog.performClick()
        waitFor("the conversation") { fragment<FragChatMain>(chats, FragChatMain::class.java.name)?.view != null }
        // Releasing the reply only after the conversation is shown is what makes the reload answer
        // late.
        BackendServer.hold!!.countDown()
        val messages = fragment<FragChatMain>(chats, FragChatMain::class.java.name)!!.requireView().findViewById<RecyclerView>(R.id.rcvChat)
        waitFor("the messages") { messages.adapter!!.itemCount == 2 }
        chats.onBackPressed()
        waitFor("the chat list again") { list() != null }
    }

    /** A user with no chats is told so. */
    @Test
    fun anEmptyChatListSaysSo() {
        val chats = chatList(logIn("carlos@example.com", "carlos123"))
        // The alert view is taken right away, since it exists before the list loads and only its
        // visibility changes.
        val alert = fragment<FragChatList>(chats, FragChatList::class.java.name)!!.requireView().findViewById<View>(R.id.tvAlert)
        waitFor("the notice") { alert.visibility == View.VISIBLE }
    }

    /** Opens the chat list from the user area, as its "Chats" button does. */
    private fun chatList(main: ActMain): ActChatList {
        main.findViewById<View>(R.id.imgUserSetting).performClick()
        waitForShown(main, FragLeftDrawer::class.java).requireView().findViewById<View>(R.id.btnChatList).performClick()
        // The drawer button starts ActChatList instead of showing a fragment, and Robolectric does
        // not launch started activities itself, so the intent is taken from the queue and built
        // here.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActChatList::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ActChatList::class.java, intent).setup().get()
    }
}
