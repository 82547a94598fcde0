package com.sellero.manager.data.models

import io.realm.Realm

/**
 * Adapts a Kotlin callback to Realm's async transaction success callback.
 */
class CacheTrailsOnSuccess(private val callback: () -> Unit) : Realm.Transaction.OnSuccess {

    override fun onSuccess() = callback()

}
