/*
 * Adapts a plain Kotlin callback to Realm's transaction success listener, running it once the
 * asynchronous transaction has committed.
 */
package com.sellero.manager.data.models

import io.realm.Realm

internal class InsertOrUpdateConversationsOnSuccess(private val callback: () -> Unit) : Realm.Transaction.OnSuccess {
    override fun onSuccess() = this.callback()
}
