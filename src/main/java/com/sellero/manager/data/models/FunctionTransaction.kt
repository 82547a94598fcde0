package com.sellero.manager.data.models

import io.realm.Realm

/**
 * Adapts a Kotlin function on Realm into a Realm.Transaction body.
 */
class FunctionTransaction(private val function: (Realm) -> Unit) : Realm.Transaction {

    override fun execute(realm: Realm) = function(realm)

}
