/*
 * Conductor controller for the messaging screen. It lists conversations from the presenter,
 * restores and saves the list's scroll position, and opens a conversation screen when the adapter
 * emits a clicked conversation. The injected presenter receives this controller through takeView
 * once the view is bound and releases it with dropView when the view is destroyed. Between those
 * calls the presenter pushes last-update text through setLastUpdate. A phone number in the
 * arguments opens that conversation when the controller finishes entering, and the number is
 * removed after a pop re-enters so it is not opened again.
 */
package com.sellero.manager.main.home.messaging

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.sellero.manager.BaseController
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.OnIdleScrollListener
import com.sellero.manager.R
import com.sellero.manager.data.models.Conversation
import com.sellero.manager.main.home.messaging.conversation.ConversationActivity

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import timber.log.Timber

@Layout(R.layout.controller_messaging)
class MessagingController(bundle: Bundle? = null) : BaseController(bundle), MessagingView {

    companion object {
    }

    @Inject
    lateinit var presenter: MessagingPresenter
    /**
     * Reports the list position once scrolling settles. The presenter saves it, and onViewBound
     * reads it back the next time the view is built.
     */
    private val scrollListener = object : OnIdleScrollListener() {
        override fun onStopScrolling(position: Int) {
            presenter.onStoppedScrolling(position)
        }
    }
    private var conversationDisposable: Disposable? = null

    init {
        // Fills the lateinit presenter, which must happen before onViewBound or the scroll
        // listener touch it.
        Manager.component.inject(this)
    }

    override fun onViewBound(view: View) {

        with(view.findViewById<Toolbar>(R.id.messagingToolbar)) {
            setTitle(R.string.messaging)
            setSupportActionBar(this)
        }

        with(view.findViewById<RecyclerView>(R.id.messagingRecyclerView)) {
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
            adapter = ConversationRecyclerAdapter(presenter.getConversations())
        }

        val adapter = view.findViewById<RecyclerView>(R.id.messagingRecyclerView).adapter as ConversationRecyclerAdapter
        val itemCount = adapter.itemCount
        val scrollPosition = presenter.getScrollPosition()
        // Scrolls only when the saved position lies inside the list. For example, a saved position
        // of 12 with 10 conversations is skipped, and the list stays at the top.
        if (itemCount > scrollPosition) {
            try {
                view.findViewById<RecyclerView>(R.id.messagingRecyclerView).scrollToPosition(scrollPosition)
            } catch (e: Exception) {
                // ignore
            }

        }

        view.findViewById<RecyclerView>(R.id.messagingRecyclerView).addOnScrollListener(scrollListener)

        // The subscription is kept so onDestroyView can dispose it. Errors are only logged.
        conversationDisposable = (view.findViewById<RecyclerView>(R.id.messagingRecyclerView).adapter as ConversationRecyclerAdapter)
                .conversationObservable()
                .subscribe({ showConversation(it) }, { Timber.e(it) })

        presenter.takeView(this)

    }

    private fun showConversation(conversation: Conversation) {
        val conversationActivityIntent = Intent(applicationContext, ConversationActivity::class.java)
        // The conversation's phone number is passed as the id the conversation screen receives.
        conversationActivityIntent.putExtra("ConversationActivity.CONVERSATION_ID", conversation.phoneNumber)
        startActivity(conversationActivityIntent)
    }

    override fun setLastUpdate(lastUpdate: String) {
        view?.let { view ->
            view.findViewById<TextView>(R.id.last_update).text = lastUpdate
            val adapter = view.findViewById<RecyclerView>(R.id.messagingRecyclerView).adapter as ConversationRecyclerAdapter
            // The presenter calls this every second, so every row is rebound and the relative
            // timestamps stay current.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView(view: View) {
        // Undoes each subscription and registration made in onViewBound, so nothing keeps calling
        // into the released view.
        conversationDisposable?.dispose()
        view.findViewById<RecyclerView>(R.id.messagingRecyclerView).removeOnScrollListener(scrollListener)
        presenter.dropView(this)
        super.onDestroyView(view)
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        when (changeType) {
            ControllerChangeType.PUSH_ENTER -> {
                args.getString("MessagingController.PHONE_NUMBER")?.let { phoneNumber ->
                    presenter.getConversation(phoneNumber)?.let {
                        showConversation(it)
                    }
                }
            }
            ControllerChangeType.POP_ENTER -> {
                args.remove("MessagingController.PHONE_NUMBER")
            }
            else -> {
            }
        }
    }

    /**
     * Consumes the back press instead of letting Conductor pop this controller. The presenter
     * turns it into a bus event.
     */
    override fun handleBack(): Boolean {
        presenter.onBackPressed()
        return true
    }


}
