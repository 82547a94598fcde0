/*
 * Shows one conversation or broadcast on behalf of ConversationPresenter. onCreate injects the
 * presenter, attaches this activity as its view and passes it the conversation id from the intent.
 * The presenter then calls back showBroadcast or showConversation with a ready adapter, and both
 * of these install it through setAdapter. The send button hands the typed text to the presenter,
 * which calls reset once it accepts the text. onDestroy detaches the adapter and the view.
 */
package com.sellero.manager.main.home.messaging.conversation

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.data.models.Conversation
import com.sellero.manager.getRelativeTimeSince
import com.splunk.mint.Mint
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_conversation.*

class ConversationActivity : AppCompatActivity(), ConversationView {

    @Inject internal lateinit var presenter: ConversationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        Mint.leaveBreadcrumb(TAG + ".onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        // The presenter is lateinit, so injection has to come before takeView, or reading it
        // throws.
        Manager.component.inject(this)
        setSupportActionBar(conversationToolbar)

        // startConversation reports back through the attached view, so the view is taken first.
        presenter.takeView(this)
        // The !! throws at startup if the launching intent lacks this extra under exactly this
        // key.
        val conversationId = intent.getStringExtra("ConversationActivity.CONVERSATION_ID")!!
        presenter.startConversation(conversationId)

        send_button.setOnClickListener { presenter.onSendButtonClicked(textMessageInput.text.toString()) }
    }

    override fun showBroadcast(adapter: MessageRecyclerAdapter, broadcast: Conversation) {
        // Broadcasts are read-only here, so the input row is hidden and only the header and
        // replies show.
        inputLayout.visibility = View.GONE
        title = getString(R.string.broadcast)
        laymanTime.text = getRelativeTimeSince(broadcast.latestDate)
        recipients.text = broadcast.recipientText
        time.text = broadcast.dateFormatted
        text.text = broadcast.message
        setAdapter(adapter)
    }

    override fun showConversation(adapter: MessageRecyclerAdapter, conversation: Conversation) {
        broadcastView.visibility = View.GONE
        title = conversation.recipientText
        setAdapter(adapter)
    }

    private fun setAdapter(adapter: MessageRecyclerAdapter) {
        val layoutManager = conversationRecyclerView.layoutManager as? LinearLayoutManager
        // Messages arrive sorted newest first, so a reversed layout puts position 0, the newest,
        // at the bottom; when hasBroadcast is true the list reads top-down instead.
        layoutManager?.setReverseLayout(!adapter.hasBroadcast())
        // Divider direction follows the layout manager's orientation; with any other layout
        // manager type no divider is added.
        layoutManager?.let { conversationRecyclerView.addItemDecoration(DividerItemDecoration(conversationRecyclerView.context, it.orientation)) }

        conversationRecyclerView.adapter = adapter
    }

    override fun reset() {
        // Position 0 holds the newest message, so this jumps to the just-sent entry.
        conversationRecyclerView.scrollToPosition(0)
        textMessageInput.text = null
    }

    override fun onDestroy() {
        Mint.leaveBreadcrumb(TAG + ".onDestroy()")
        // The adapter is cleared before dropView so the RecyclerView no longer refers to it once
        // the view is released.
        conversationRecyclerView.adapter = null
        presenter.dropView(this)
        super.onDestroy()
    }

    companion object {
        private val TAG = ConversationActivity::class.java.simpleName
    }
}
