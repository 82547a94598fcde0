/*
 * Realm model holding one score response with optional score, feedback and role plus a closed
 * flag, all used in equality and hashing.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel

open class NetPromoterScore(
    private var score: Int? = null,
    var feedback: String? = null,
    var role: String? = null,
    @SerializedName("was_closed")
    var wasClosed: Boolean = true
) : RealmModel {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false
        other as NetPromoterScore
        if (score != other.score) return false
        if (feedback != other.feedback) return false
        if (role != other.role) return false
        if (wasClosed != other.wasClosed) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0; score 9, null strings, wasClosed true gives 9*31*31*31+1231 = 269350.
        var result = score ?: 0
        result = 31 * result + (feedback?.hashCode() ?: 0)
        result = 31 * result + (role?.hashCode() ?: 0)
        result = 31 * result + wasClosed.hashCode()
        return result
    }
}
