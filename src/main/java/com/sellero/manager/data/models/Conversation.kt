/*
 * Realm-stored chat thread, either a broadcast to several recipients or a direct exchange with one
 * phone number, built by its constructor or filled by Gson. The init block calls key(), which
 * derives the primary key and the date snapshot from the broadcast flag. Computed properties serve
 * display: they treat index 0 of replies, then of messages, as the latest message and fall back to
 * broadcast fields.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RealmClass
open class Conversation(
    name: String = "",
    phoneNumber: String? = null,
    isBroadcast: Boolean = false,
    messageId: String? = null,
    broadcastDate: Date? = Date(),
    message: String = "",
    messages: RealmList<Message> = RealmList(),
    replies: RealmList<Message> = RealmList(),
    recipients: RealmList<Recipient> = RealmList()
) : RealmModel {
    private var name: String = name
    @SerializedName("phone_number")
    var phoneNumber: String? = phoneNumber
        private set
    @SerializedName("broadcast")
    var isBroadcast: Boolean = isBroadcast
        private set
    @SerializedName("message_id")
    private var messageId: String? = messageId
    @SerializedName("last_message_dt")
    private var broadcastDate: Date? = broadcastDate
    var message: String = message
        private set
    var messages: RealmList<Message> = messages
        private set
    var replies: RealmList<Message> = replies
        private set
    var recipients: RealmList<Recipient> = recipients
        private set

    @PrimaryKey
    var id: String? = null
        private set
    private var date: Date? = null

    /**
     * A direct conversation always counts one recipient, whatever the recipients list holds.
     */
    val recipientsCount: Int
        get() = if (isBroadcast) recipients.size else 1
    /**
     * Any first reply beats any first message regardless of dates; null only when both lists are
     * empty.
     */
    private val latestMessage: Message?
        get() = replies.getOrNull(0) ?: messages.getOrNull(0)
    /**
     * Falls back from the latest message's date to broadcastDate, then to the current time, so it
     * is never null.
     */
    val latestDate: Date
        get() = latestMessage?.date ?: broadcastDate ?: Date()
    /**
     * Unlike latestDate, prefers broadcastDate over message dates, so a set broadcastDate is shown
     * even after newer replies; the pattern gives an hour without leading zero and an AM/PM
     * marker, e.g. 3:05 PM.
     */
    val dateFormatted: String
        get() = SimpleDateFormat("h:mm aa", Locale.getDefault()).format(broadcastDate ?: latestDate)
    /**
     * Broadcasts show their own message text; direct conversations show the latest message text,
     * or an empty string when there is none.
     */
    val latestMessageText: String
        get() = if (isBroadcast) message else latestMessage?.text ?: ""
    /**
     * Broadcast recipients are joined with the default comma-and-space separator.
     */
    val recipientText: String
        get() = if (isBroadcast) recipients.joinToString { it.phoneNumber } else name

    init {
        key()
    }

    /**
     * Gson fills the fields after the constructor has run, so a conversation read from the server
     * is keyed again before it is stored.
     */
    internal fun key() {
        // Broadcasts are keyed by message id, direct conversations by phone number
        id = if (isBroadcast) "messageId:$messageId" else "phoneNumber:$phoneNumber"
        // Snapshot taken when keyed; messages added later through addMessage do not update
        // it.
        date = latestDate
    }

    /**
     * Appends to the end, while latestMessage reads index 0, so the added message only becomes the
     * latest when both lists were empty.
     */
    fun addMessage(message: Message) {
        messages.add(message)
    }
}
