/*
 * Copies the formatted drive distance and time from each VehicleReport onto the stored
 * RealmVehicle with the matching id. A report whose vehicleId has no stored vehicle makes
 * findFirst return null and is skipped, so no vehicle is created.
 */
package com.sellero.manager.data.models

import io.realm.Realm
import io.realm.kotlin.where

internal class UpdateVehiclesWithReportsTransaction(private val reports: List<VehicleReport>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        this.reports.forEach { report ->

            realm.where<RealmVehicle>()
                    .equalTo("id", report.vehicleId)
                    .findFirst()?.let { vehicle ->

                        vehicle.distanceToLandmark = report.formattedDriveDistance

                        vehicle.setTimeToLandmark(report.formattedTime)
                    }
        }
    }
}
