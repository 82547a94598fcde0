/*
 * Holds a token string, and its equality and hash depend only on that string.
 */
package com.sellero.manager.data.models

data class NotificationToken(val token: String) {
    override fun equals(other: Any?): Boolean = this === other || (other is NotificationToken && token == other.token)

    override fun hashCode(): Int = token.hashCode()
}
