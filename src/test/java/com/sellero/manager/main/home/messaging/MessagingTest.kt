/*
 * Drives the home screen's messaging tab and the conversation screen through the views a user
 * touches. It also checks the conversation order kept by the data layer. UI tests first call
 * openMessaging, which opens home, switches tabs and waits for three rows. The open helper then
 * taps a row and returns the conversation activity it started. send idles the app after each tap,
 * so the next check sees the result. The server is made with the test object and stopped after
 * each test.
 */
package com.sellero.manager.main.home.messaging

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.sellero.manager.AppTesting
import com.sellero.manager.AppTesting.idleUntil
import com.sellero.manager.R
import com.sellero.manager.data.models.Conversation
import com.sellero.manager.data.models.Message
import com.sellero.manager.data.models.RealmTesting
import com.sellero.manager.home
import com.sellero.manager.main.MainActivity
import com.sellero.manager.main.home.messaging.conversation.ConversationActivity
import com.sellero.manager.rows
import com.sellero.manager.texts
import fleetserver.FleetServer
import io.realm.RealmList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/** The Messaging tab of the home screen and a conversation, logged in against the fleet server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1280dp")
class MessagingTest {
    private val server: FleetServer = AppTesting.server()
    private lateinit var main: MainActivity

    @After fun stop() = AppTesting.stop(server)

    /**
     * Keeps only the first and last text of each row. For the broadcast row these are its
     * recipients and its text, as the first test shows.
     */
    private fun conversations() = rows(main.findViewById(R.id.messagingRecyclerView)).map { listOf(it.first(), it.last()) }

    private fun open(position: Int): ConversationActivity {
        main.findViewById<RecyclerView>(R.id.messagingRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return AppTesting.next(main, ConversationActivity::class.java)
    }

    private fun ConversationActivity.messages() = rows(findViewById(R.id.conversationRecyclerView))

    private fun ConversationActivity.send(text: String) {
        findViewById<EditText>(R.id.textMessageInput).setText(text)
        findViewById<View>(R.id.send_button).performClick()
        AppTesting.idle()
    }

    private fun openMessaging() {
        main = AppTesting.home()
        main.findViewById<View>(R.id.nav_messaging).performClick()
        // Waits for exactly three rows, the count every later check in these tests builds on, so
        // no check runs against a list still filling.
        idleUntil { conversations().size == 3 }
    }

    /** The conversations, newest first; one opens with its messages and takes a reply; a broadcast shows its replies. */
    @Test fun theConversationsOpenTakeAReplyAndShowABroadcast() {
        openMessaging()
        val broadcast = listOf("+16025550111, +16025550122, +16025550133", "Yard closes at 5pm on Friday")
        assertEquals(listOf(listOf("Ana Lopez", "Back at the depot"), listOf("Ben Carter", "On my way"), broadcast), conversations())

        val ben = open(1)
        assertEquals("Ben Carter", ben.title)
        assertEquals(listOf("On my way", "Can you take the airport pickup?"), ben.messages().map { it.last() })
        // An empty text sends nothing, so the count stays at two.
        ben.send("")
        assertEquals(2, ben.messages().size)
        ben.send("On the way")
        idleUntil { ben.messages().size == 3 }
        // Index 0 is the newest message, so the reply lands above the two that were there.
        assertEquals("On the way", ben.messages()[0].last())
        assertEquals("", ben.findViewById<EditText>(R.id.textMessageInput).text.toString())
        ben.finish()

        val yard = open(2)
        assertEquals("Broadcast", yard.title)
        // Only the second and fourth texts of the broadcast view are compared. They must equal the
        // recipients and text the list row showed.
        assertEquals(broadcast, texts(yard.findViewById(R.id.broadcastView)).let { listOf(it[1], it[3]) })
        assertEquals(listOf("Chloe Nguyen", "Got it"), yard.messages().single().let { listOf(it[0], it[2]) })
    }

    /** A reply shows it is sending until the server takes it; one the server refuses (blank) keeps showing it. */
    @Test fun aReplyShowsItIsSendingUntilTheServerTakesIt() {
        openMessaging()
        val ana = open(0)
        fun sending() = ana.findViewById<RecyclerView>(R.id.conversationRecyclerView).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }
                .map { it.findViewById<View>(R.id.progressBar).visibility == View.VISIBLE }
        }
        // A blank reply is refused. After the pause and idle, the new message in row 0 still shows
        // its progress bar and the three older ones don't.
        ana.send(" ")
        Thread.sleep(300)
        AppTesting.idle()
        assertEquals(listOf(true, false, false, false), sending())
        ana.send("Sure")
        // After Sure there are five rows: the new one at 0 is no longer sending, and the refused
        // blank one, pushed to 1, still is.
        idleUntil { sending() == listOf(false, true, false, false, false) }
        assertEquals("Sure", ana.messages()[0].last())
    }

    /** Conversations list by their latest message (a broadcast's latest reply, else its own date), newest first. */
    @Test fun conversationsListByTheirLatestMessageNewestFirst() {
        val dao = RealmTesting.daoProvider().dao
        // ago(90) is the date ninety minutes before now. message(minutes) wraps one message of
        // that age in a RealmList, also passing minutes as its first constructor argument.
        val ago = { minutes: Long -> Date(System.currentTimeMillis() - minutes * 60_000) }
        val message = { minutes: Long -> RealmList<Message>().apply { add(Message(minutes, date = ago(minutes))) } }
        val conversations = listOf(
            Conversation("Old", "1", messages = message(90)),
            Conversation("New", "2", messages = message(10)),
            Conversation(isBroadcast = true, messageId = "b1", broadcastDate = ago(120), replies = message(30)),
            Conversation(isBroadcast = true, messageId = "b2", broadcastDate = ago(60)))
        RealmTesting.await { dao.insertOrUpdateConversations(conversations, it) }
        // Traced: New's message is 10 minutes old, b1's latest reply 30, and b2 has no reply, so
        // its own date of 60 counts. Old's message is 90 minutes old. Newest first this gives New,
        // b1, b2, Old, with ids built from the phone number or the message id.
        assertEquals(listOf("phoneNumber:2", "messageId:b1", "messageId:b2", "phoneNumber:1"), dao.getConversations().map { it.id })
    }
}
