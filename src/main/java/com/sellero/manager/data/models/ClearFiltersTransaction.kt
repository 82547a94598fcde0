/*
 * Resets all filter state in one Realm transaction. It disables every enabled ActiveFilter, then
 * clears the isActiveFilterExcluded and isActiveFilter flags on vehicles. Each step queries the
 * flagged objects and walks the results through an index-to-object mapper.
 */
package com.sellero.manager.data.models

import io.realm.Realm

object ClearFiltersTransaction : Realm.Transaction {

    override fun execute(realm: Realm) {

        val isActiveFilters = realm.where(ActiveFilter::class.java)
            .equalTo("enabled", true)
            .findAll()

        // Indices go from last to first. If objects drop out of the live result as their flag
        // changes, the indices not yet visited still point at unvisited objects. mapNotNull skips
        // any lookup that yields null.
        isActiveFilters.indices
            .reversed()
            .asSequence()
            .mapNotNull(ActiveFilterAt(isActiveFilters))
            .forEach {

                it.enabled = false
            }

        val excludedVehicles = realm.where(RealmVehicle::class.java)
            .equalTo("isActiveFilterExcluded", true)
            .findAll()

        // Same backward walk as above, this time over vehicles excluded by an active filter.
        excludedVehicles.indices
            .reversed()
            .asSequence()
            .mapNotNull(ExcludedVehicleAt(excludedVehicles))
            .forEach {

                it.isActiveFilterExcluded = false
            }

        val activeVehicles = realm.where(RealmVehicle::class.java)
            .equalTo("isActiveFilter", true)
            .findAll()

        // Same backward walk, clearing the active-filter mark on vehicles.
        activeVehicles.indices
            .reversed()
            .asSequence()
            .mapNotNull(ActiveVehicleAt(activeVehicles))
            .forEach {

                it.isActiveFilter = false
            }
    }
}
