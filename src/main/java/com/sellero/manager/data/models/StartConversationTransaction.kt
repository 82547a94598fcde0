/*
 * Stores one Conversation with a plain insert inside a Realm write transaction.
 */
package com.sellero.manager.data.models

import io.realm.Realm

internal class StartConversationTransaction(private val conversation: Conversation) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insert(this.conversation)
    }
}
