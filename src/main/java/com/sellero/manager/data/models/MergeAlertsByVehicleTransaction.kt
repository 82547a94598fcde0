/*
 * Replaces all stored alerts for one vehicle. It deletes every Alert row with the given vehicleId
 * and then upserts the supplied list in the same transaction, so alerts absent from the list are
 * gone afterwards.
 */
package com.sellero.manager.data.models

import io.realm.Realm

internal class MergeAlertsByVehicleTransaction(private val vehicleId: String,
                                               private val alerts: List<Alert>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Alert::class.java)
                .equalTo("vehicleId", this.vehicleId)
                .findAll()
                .deleteAllFromRealm()

        realm.insertOrUpdate(this.alerts)
    }
}
