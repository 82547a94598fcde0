/*
 * Copies each trail's polyline onto the stored RealmVehicle with the matching id, all inside one
 * Realm transaction.
 */
package com.sellero.manager.data.models

import io.realm.Realm

class CacheTrailsTransaction(private val trails: List<VehicleTrail?>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        trails.forEach {
            // Null trails are skipped, and so are trails whose vehicleId matches no stored
            // vehicle.
            it?.run {

                realm.where(RealmVehicle::class.java)
                    .equalTo("id", vehicleId)
                    .findFirst()
                    ?.also {

                        it.polyline = polyline

                        realm.insertOrUpdate(it)
                    }
            }
        }
    }

}
