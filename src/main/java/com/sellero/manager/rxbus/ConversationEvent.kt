package com.sellero.manager.rxbus

/**
 * The event sent through a [RxBus] for a conversation.
 *
 * @param phoneNumber The conversation phone number.
 */
class ConversationEvent(val phoneNumber: String): Event
