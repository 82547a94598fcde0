/*
 * Removes every explicit star in one transaction across three stored types: the VehicleGroup
 * starred flag, the Hierarchy explicit star and the RealmVehicle explicit star. Vehicles also have
 * isActiveFilterExcluded reset, so an unstarred vehicle can again be matched by the active-filter
 * pass in InsertOrUpdateVehiclesTransaction. Each pass walks its query results from last to first
 * because clearing the queried field drops entries from the live results. Being a stateless
 * object, the same instance can be reused for every call.
 */
package com.sellero.manager.data.models

import io.realm.Realm
import io.realm.kotlin.where

internal object UnstarAllTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where<VehicleGroup>()
                .equalTo("starred", true)
                .findAll()
                .let { groups ->
                    groups.indices.reversed().forEach { index ->
                        val vehicleGroup = groups[index]

                        // Indexed access on RealmResults yields a nullable element, hence the
                        // check before writing.
                        if (vehicleGroup != null) {
                            vehicleGroup.starred = false
                        }
                    }
                }

        // The edgePath sort does not affect the outcome, since every matching edge is cleared.
        realm.where<Hierarchy>()
                .equalTo("explicitlyStarred", true)
                .findAllSorted("edgePath")
                .let { edges ->
                    edges.indices.reversed().forEach { index ->
                        val edge = edges[index]

                        if (edge != null) {
                            edge.isExplicitlyStarred = false
                        }
                    }
                }

        realm.where<RealmVehicle>()
                .equalTo("isExplicitlyStarred", true)
                .findAll()
                .apply {
                    var index = this.size

                    // Make sure to do this in descending order since otherwise we'll mutate the collection
                    // that we are enumerating
                    while (--index >= 0) {
                        val vehicle = this[index]

                        if (vehicle != null) {
                            // The exclusion is reset together with the star, so the vehicle
                            // carries neither flag once it leaves this query.
                            vehicle.isActiveFilterExcluded = false
                            vehicle.isExplicitlyStarred = false
                        }
                    }
                }
    }
}
