/*
 * Converts each raw trip with RealmTrip.from and writes the whole converted list in a single
 * insertOrUpdate call within the transaction.
 */
package com.sellero.manager.data.models

import io.realm.Realm

internal class InsertOrUpdateTripsTransaction(private val trips: List<RawTrip>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val realmTrips: MutableList<RealmTrip> = mutableListOf()

        this.trips.forEach { trip ->
            realmTrips.add(RealmTrip.from(trip))
        }

        realm.insertOrUpdate(realmTrips)
    }
}
