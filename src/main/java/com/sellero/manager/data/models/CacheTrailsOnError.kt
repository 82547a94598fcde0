package com.sellero.manager.data.models

import io.realm.Realm

/**
 * Adapts a Kotlin error handler to Realm's async transaction error callback.
 */
class CacheTrailsOnError(private val handler: (Throwable) -> Unit) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) = handler(error)

}
