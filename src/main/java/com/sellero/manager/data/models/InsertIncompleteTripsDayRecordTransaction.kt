package com.sellero.manager.data.models

import com.sellero.manager.startOfDay

import io.realm.Realm

import java.util.Date

/**
 * Stores a RealmIncompleteDayRecord for the given date via insertOrUpdate. The date is truncated
 * with startOfDay first, so any two times on the same day produce the same record value.
 */
class InsertIncompleteTripsDayRecordTransaction(private val date: Date) : Realm.Transaction {

    override fun execute(realm: Realm) {

        realm.insertOrUpdate(
            RealmIncompleteDayRecord(
                date.startOfDay()
            )
        )
    }

}
