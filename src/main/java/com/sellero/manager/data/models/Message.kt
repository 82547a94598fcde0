/*
 * Realm-persisted message record that Gson fills from snake_case JSON keys, with device-locale
 * display strings for its date and a notion of equality limited to id, username and text.
 * Direction defaults to sent from user to phone.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class Message(
    @SerializedName("message_id")
    @PrimaryKey private var id: Long = 0,

    @SerializedName("thread_id")
    private var conversationThreadId: Long = 0L,

    @SerializedName("phone_number")
    private var phoneNumber: String? = null,

    @SerializedName("from_type")
    private var fromType: String = IS_USER,

    @SerializedName("to_type")
    private var toType: String = IS_PHONE,

    var username: String = "",
    @SerializedName("fname")
    private var firstName: String? = null,

    @SerializedName("lname")
    private var lastName: String? = null,
    @SerializedName("refid")
    private var refId: String? = null,

    @SerializedName("inserted_gmt")
    private var insertedGmt: String? = null,

    @SerializedName("inserted_dt")
    var date: Date? = Date(),

    @SerializedName("message_type")
    private var messageType: String? = null,

    @SerializedName("message_box")
    private var messageBox: String? = null,

    @SerializedName("message")
    var text: String = "",

    var name: String? = null,

    var syncedWithServer: Boolean = true
) : RealmModel {

    /**
     * Defaults for fromType and toType, so a message built without them counts as going from user
     * to phone.
     */
    companion object {
        private const val IS_PHONE = "is_phone"
        private const val IS_USER = "is_user"
    }

    /**
     * A new SimpleDateFormat is built on each read, and a null date falls back to the current time
     * instead of failing.
     */
    val formattedDate: String
        get() {
            val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
            return dateFormat.format(date ?: Date())
        }

    val formattedTime: String
        get() {
            val format = SimpleDateFormat("h:mm aa", Locale.getDefault())
            return format.format(date ?: Date())
        }

    val formattedDatetime: String
        get() {
            val format = SimpleDateFormat("M/dd/yy h:mm aa", Locale.getDefault())
            return format.format(date ?: Date())
        }

    /**
     * Only id, username and text are compared, so copies differing in date or syncedWithServer are
     * still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is Message) {
            return false
        }
        val that = other as Message
        return that.id == id && that.username == username && that.text == text
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals; id.toInt() keeps only the low 32 bits. Example: id
        // 1 with empty username and text gives ((527+1)*31+0)*31+0 = 507408.
        return ((527 + id.toInt()) * 31 + username.hashCode()) * 31 + text.hashCode()
    }
}
