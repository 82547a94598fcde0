/*
 * Holds the state for one conversation. It reads the number and name from saved-state arguments,
 * builds a loader keyed by that number, and turns the loader's data into list items that mark
 * where a new group begins. The draft lives in messageText, which feeds both canSend and
 * sendMessage, and isSending is raised while a send is running. sendMessage posts the draft, then
 * clears it and fetches local updates on success, or reports the error with a retry action.
 */
package com.sellero.manager.ui.messages.message

import adapter.AdapterItem
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.MessageFragmentArgs
import com.sellero.manager.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import manager.MessagesManager
import model.Message
import network.MessagesResponse
import repository.LocalUpdateRepository
import repository.MessagesFetcher
import repository.MessagesMapper
import repository.MessagesQuery
import repository.MessagesRepository
import repository.resource

@HiltViewModel
class MessageViewModel @Inject constructor(
    val messagesRepository: MessagesRepository,
    val messagesManager: MessagesManager,
    val localUpdateRepository: LocalUpdateRepository,
    state: SavedStateHandle,
    val application: Application
) : ViewModel() {
    val args = MessageFragmentArgs.fromSavedStateHandle(state)
    /**
     * Both the fetcher and the query are keyed by args.number. The fragment calls refresh on this
     * loader, and groupedMessages reads its data.
     */
    val messageLoader = messagesRepository.resource(
        MessagesFetcher(messagesRepository, args.number),
        MessagesMapper(),
        MessagesQuery(messagesRepository, args.number)
    )
    val messageText = MutableStateFlow("")
    val isSending = MutableStateFlow(false)

    /**
     * canSend only checks for non-empty text, so a whitespace-only draft enables it. sendMessage
     * then rejects that draft with the empty-text error because it tests isNotBlank.
     */
    val canSend: StateFlow<Boolean> = NonEmptyFlow(messageText).stateIn(
        viewModelScope, SharingStarted.c, false
    )

    val groupedMessages: StateFlow<List<MessageItem>> = GroupedMessagesFlow(messageLoader.data).stateIn(
        viewModelScope, SharingStarted.c, emptyList()
    )

    fun sendMessage() {
        // The draft is captured before the launch, so retry puts back exactly this text, even if
        // the field was edited in the meantime.
        val t = messageText.value
        if (t.isNotBlank()) {
            val retry: () -> Unit = {
                messageText.value = t
                sendMessage()
            }
            GlobalScope.launch {
                isSending.value = true
                val error = messagesRepository.sendMessage(args.number, t)
                // A null result means success. Any other value is passed to showError as the
                // message, together with the retry action.
                if (error == null) {
                    messageText.value = ""
                    localUpdateRepository.fetchLocalUpdates()
                } else {
                    messagesManager.showError(error, retry)
                }
                isSending.value = false
            }
        } else {
            val string = application.getString(R.string.messages_send_error_empty)
            messagesManager.showError(string, null)
        }
    }

    /**
     * combine is true when the message's key differs from the previous item's key. It is always
     * true for the first item, because previous starts as null.
     */
    data class MessageItem(val message: Message, val combine: Boolean) : AdapterItem(14)

    class NonEmptyFlow(
        private val upstream: Flow<String>
    ) : Flow<Boolean> {
        /**
         * The incoming string is mapped to isNotEmpty: "" gives false and " " gives true.
         */
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect(NonEmptyCollector(collector))
        }

        class NonEmptyCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<String> {
            override suspend fun emit(value: String) {
                downstream.emit(value.isNotEmpty())
            }
        }
    }

    class GroupedMessagesFlow(
        private val upstream: Flow<MessagesResponse<List<Message>>>
    ) : Flow<List<MessageItem>> {
        override suspend fun collect(collector: FlowCollector<List<MessageItem>>) {
            upstream.collect(GroupingCollector(collector))
        }

        class GroupingCollector(private val downstream: FlowCollector<List<MessageItem>>) :
            FlowCollector<MessagesResponse<List<Message>>> {
            override suspend fun emit(value: MessagesResponse<List<Message>>) {
                // previous is local to each emit, so grouping starts over with every new response
                // and does not carry over from the last list.
                var previous: String? = null
                downstream.emit(
                    value.data.orEmpty().v0().map { message ->
                        // Key made of the direction and the minute sent; compared with the previous item's key
                        val currentDestination =
                            "${message.outgoing}${message.timestamp?.year}${message.timestamp?.dayOfYear}${message.timestamp?.hour}${message.timestamp?.minute}"
                        // Example: two outgoing messages sent at 10:05 on the same day share a
                        // key, so the second gets combine false. An incoming reply at 10:05
                        // differs in outgoing and gets true.
                        MessageItem(
                            message,
                            currentDestination != previous
                        ).also {
                            previous = currentDestination
                        }
                    }
                )
            }
        }
    }
}
