/*
 * Loads a conversation through the DAO and wraps a date-descending Realm query of its messages, or
 * of its replies for a broadcast, in an adapter for the view. Sending first stores a draft message
 * in the conversation, then sends through MessagingService and marks that draft synced on success.
 * The conversation field is set by startConversation and read by sending and by onUnbind, which
 * deletes an empty non-broadcast conversation.
 */
package com.sellero.manager.main.home.messaging.conversation

import com.sellero.manager.Presenter
import com.sellero.manager.data.models.Conversation
import com.sellero.manager.data.models.Message
import com.sellero.manager.data.network.services.MessagingService
import com.sellero.manager.injection.DaoProvider
import io.realm.OrderedRealmCollection
import io.realm.RealmObject
import io.realm.Sort
import timber.log.Timber

class ConversationPresenter(private val service: MessagingService, private val daoProvider: DaoProvider) : Presenter<ConversationView>() {

    private var conversation: Conversation? = null

    /**
     * isValid is checked before any field is read, because reading a deleted Realm object throws.
     */
    override fun onUnbind() {
        // A non-broadcast conversation that never got a message is discarded
        if (RealmObject.isValid(conversation) && conversation != null && !conversation!!.isBroadcast && conversation!!.messages.isEmpty()) {
            daoProvider { dao -> dao.execute { conversation?.let { RealmObject.deleteFromRealm(it) } ?: Timber.e("onUnbind() conversation is null") } }
        }
    }

    fun startConversation(id: String) {
        // For an unknown id nothing is shown and the conversation field is left unchanged.
        daoProvider.dao.getConversation(id)?.let { conversation ->
            this.conversation = conversation
            val adapter = MessageRecyclerAdapter(getMessages(conversation), conversation.isBroadcast)
            if (conversation.isBroadcast) {
                view()?.showBroadcast(adapter, conversation)
            } else {
                view()?.showConversation(adapter, conversation)
            }
        }
    }

    fun onSendButtonClicked(message: String) {
        // Only the empty string is ignored; text of spaces alone is still sent.
        if (message.isNotEmpty()) {
            view()?.reset()
            conversation?.let { sendMessage(it, message) } ?: Timber.w("Conversation object was not initialized")
        }
    }

    private fun getMessages(conversation: Conversation): OrderedRealmCollection<Message> =
        (if (conversation.isBroadcast) conversation.replies else conversation.messages).where().findAllSorted("date", Sort.DESCENDING)

    /**
     * On failure the error is only logged and the draft stays unsynced, so its row keeps the
     * progress bar visible.
     */
    private fun sendMessage(conversation: Conversation, message: String) {
        // The success callback looks the conversation up again by this id instead of reusing the
        // passed object.
        val conversationId = conversation.id
        var draftIndex = -1
        daoProvider { dao ->
            dao.withConversation(conversation.id!!) { c ->
                dao.execute {
                    c.addMessage(dao.createMessageDraft(message))
                    // The index is the last position after the add; for example 3 existing
                    // messages plus the draft gives size 4 and index 3.
                    draftIndex = c.messages.size - 1
                }
            }
        }
        +service.sendMessage(conversation.phoneNumber!!, message)
            .subscribe({
                           daoProvider { dao ->
                               dao.withConversation(conversationId!!) { c ->
                                   // On success only the message just sent is marked synced.
                                   dao.execute { c.messages.getOrNull(draftIndex)?.syncedWithServer = true }
                               }
                           }
                       }, { e -> Timber.e(e) })
    }
}
