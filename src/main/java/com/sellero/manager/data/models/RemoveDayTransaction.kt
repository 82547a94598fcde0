/*
 * Deletes RealmIncompleteDayRecord rows whose date equals startOfDay of the given date. Because
 * the date is normalised, any time within the same day selects the same records.
 */
package com.sellero.manager.data.models

import com.sellero.manager.startOfDay

import io.realm.Realm
import io.realm.kotlin.where

import java.util.Date

internal class RemoveDayTransaction(private val date: Date) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where<RealmIncompleteDayRecord>()
                .equalTo("date", this.date.startOfDay())
                .findAll()
                .deleteAllFromRealm()
    }
}
