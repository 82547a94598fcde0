package com.sellero.manager.data.models

import io.realm.Realm

/**
 * Saves each conversation inside one Realm transaction. Before saving, it calls key() on the
 * conversation and clean() on each recipient, then deletes any stored unsynced messages whose
 * username and text match one of the conversation's messages. Only after that does it run
 * insertOrUpdate.
 */
class InsertOrUpdateConversationsTransaction(
    private val conversations: List<Conversation>
) : Realm.Transaction  {

    override fun execute(realm: Realm) {

        for (conversation in conversations) {

            conversation.key()

            for (recipient in conversation.recipients) {

                recipient.clean()
            }

            val messages = conversation.messages

            for (item in messages) {

                // Matching uses only username, text and the unsynced flag, so every such stored
                // message is removed, not just one.
                realm.where(Message::class.java)
                    .equalTo("username", item.username)
                    .equalTo("text", item.text)
                    .equalTo("syncedWithServer", false)
                    .findAll()
                    .deleteAllFromRealm()
            }

            // This runs after the deletions, so the messages it writes are never caught by the
            // deletion query above.
            realm.insertOrUpdate(conversation)
        }
    }
}
