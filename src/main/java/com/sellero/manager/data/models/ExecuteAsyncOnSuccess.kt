/*
 * Adapts a Kotlin callback to Realm's async transaction success callback.
 */
package com.sellero.manager.data.models

import io.realm.Realm

class ExecuteAsyncOnSuccess(private val callback: () -> Unit) : Realm.Transaction.OnSuccess {

    override fun onSuccess() = callback()

}
