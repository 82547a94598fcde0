/*
 * Upserts vehicles and then recomputes the isActiveFilter flag across every stored vehicle. Before
 * each upsert, the incoming vehicle takes local state from its stored copy through
 * persistLocalState. Next, the flag is cleared on all flagged vehicles. It is then set again on
 * vehicles that are not isActiveFilterExcluded and whose speedIcon equals the filter value of an
 * enabled ActiveFilter. All steps run in one transaction, so readers only see the final flags once
 * it commits.
 */
package com.sellero.manager.data.models

import io.realm.Realm
import io.realm.kotlin.where

internal class InsertOrUpdateVehiclesTransaction(private val vehicles: List<RealmVehicle>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        this.vehicles.forEach { vehicle ->

            val existingVehicle = realm.where<RealmVehicle>()
                    .equalTo("id", vehicle.id)
                    .findFirst()

            if (existingVehicle != null) {
                // This must come before insertOrUpdate, which overwrites the stored row with the
                // incoming object's fields.
                vehicle.persistLocalState(existingVehicle)
            }

            realm.insertOrUpdate(vehicle)
        }

        val vehiclesWithAppliedActiveFilters = realm.where<RealmVehicle>()
                .equalTo("isActiveFilter", true)
                .findAll()

        // Reset each vehicle that has an active filter applied against it, we'll re-evaluate this right after, so
        // filters that are no longer enabled get removed
        vehiclesWithAppliedActiveFilters.indices.reversed().forEach { index ->
            vehiclesWithAppliedActiveFilters[index]?.isActiveFilter = false
        }

        // Collects one entry per distinct filter value among enabled ActiveFilter rows. For
        // example, two enabled rows that share a filter yield a single array element.
        val activeFiltersArray = realm.where<ActiveFilter>()
                .equalTo("enabled", true)
                .distinct("filter")
                .map {
                    it.filter
                }
                .toTypedArray()

        // With no enabled filters, every vehicle keeps the cleared flag from the reset above.
        if (activeFiltersArray.isNotEmpty()) {
            // Excluded vehicles stay unflagged even when their speedIcon matches an enabled
            // filter.
            realm.where<RealmVehicle>()
                    .equalTo("isActiveFilterExcluded", false)
                    .`in`("speedIcon", activeFiltersArray)
                    .findAll()
                    .forEach { vehicle ->
                        vehicle.isActiveFilter = true
                    }
        }
    }
}
