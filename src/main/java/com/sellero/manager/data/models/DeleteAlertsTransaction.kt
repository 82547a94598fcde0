/*
 * Deletes every stored Alert whose id is in the given list, all in one Realm transaction.
 */
package com.sellero.manager.data.models

import io.realm.Realm
import io.realm.RealmObject

class DeleteAlertsTransaction(private val ids: List<String>) : Realm.Transaction {

    override fun execute(realm: Realm) {

        realm.where(Alert::class.java)
            .`in`("id", ids.toTypedArray())
            .findAll()
            .forEach { RealmObject.deleteFromRealm(it) }
    }

}
