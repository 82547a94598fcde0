/*
 * Leaves exactly the given NetPromoterScore stored by deleting all prior rows before inserting it.
 * It is written as a function taking Realm rather than as a Realm.Transaction.
 */
package com.sellero.manager.data.models

import io.realm.Realm

internal class NetPromoterScoreTransaction(private val value: NetPromoterScore) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        realm.delete(NetPromoterScore::class.java)
        realm.insert(this.value)
    }
}
