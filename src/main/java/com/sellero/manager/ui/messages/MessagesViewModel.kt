/*
 * Turns the repository's conversation results into list items for the messages screen and holds
 * the screen's loading flag and pending selection. conversations maps each result to its items, or
 * to an empty list when they are null, and picks an icon for each conversation type. The fragment
 * reads pendingSelection and clears it after navigating.
 */
package com.sellero.manager.ui.messages

import adapter.ViewTypeItem
import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellero.manager.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import model.Conversation
import repository.MessagesRepository

@HiltViewModel
class MessagesViewModel @Inject constructor(
    val messagesRepository: MessagesRepository
) : ViewModel() {

    /**
     * With SharingStarted.Lazily, collection begins at the first subscriber, after construction,
     * so the onEach step can touch loading even though it is declared below; the list starts
     * empty.
     */
    val conversations: StateFlow<List<ConversationListItem>> =
        messagesRepository.conversationStore.conversations.onEach {
            // Any status other than 3 clears the loading flag
            if (it.status != 3) {
                loading.value = false
            }
        }
            .map { res -> res.items ?: emptyList() }
            .map { list ->
                list.map { conversation ->
                    ConversationListItem(
                        conversation = conversation,
                        iconDrawableRes = when (conversation.type) {
                            "vehicle" -> R.drawable.ic_conversation_vehicle
                            "driver" -> R.drawable.ic_conversation_driver
                            else -> R.drawable.ic_conversation_unknown
                        }
                    )
                }
            }
            .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val loading = MutableStateFlow(false)

    val pendingSelection = MutableStateFlow<Pair<String, String>?>(null)

    /**
     * Uses view type 13, the key MessagesFragment maps to its conversation delegate.
     */
    data class ConversationListItem(
        val conversation: Conversation,
        @DrawableRes val iconDrawableRes: Int
    ) : ViewTypeItem(13)
}
