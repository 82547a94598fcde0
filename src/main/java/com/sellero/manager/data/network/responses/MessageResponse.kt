/*
 * Response envelope whose data field holds a list of Conversation.
 */
package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.Conversation

data class MessageResponse (
    val data: List<Conversation>
)
