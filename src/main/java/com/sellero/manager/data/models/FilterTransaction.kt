/*
 * Toggles each named filter at the given position inside one Realm transaction. It also updates
 * the flags of vehicles whose speedIcon equals the filter name. Enabling a filter marks all
 * matching vehicles active and not excluded. Disabling it clears their active flag only when no
 * other enabled ActiveFilter with the same name remains.
 */
package com.sellero.manager.data.models

import io.realm.Realm

class FilterTransaction(
    private val filters: Array<out String>,
    private val position: Int
) : Realm.Transaction {

    override fun execute(realm: Realm) {

        for (filter in filters) {

            // The filter string itself is the speedIcon value that vehicles are matched on.
            val speedIcon = filter
            var activeFilter = realm.where(ActiveFilter::class.java)
                .equalTo("index", position)
                .equalTo("filter", filter)
                .findFirst()

            val vehicles = realm.where(RealmVehicle::class.java)
                .equalTo("speedIcon", speedIcon)
                .findAll()

            // When no record exists for this position and name, a new ActiveFilter is built, so
            // there is always an object to flip.
            activeFilter = activeFilter ?: ActiveFilter(position, filter)
            activeFilter.enabled = !activeFilter.enabled

            if (activeFilter.enabled) {

                realm.insert(activeFilter)

                for (vehicle in vehicles) {

                    // The checks avoid writing fields that already hold the target value.
                    if (!vehicle.isActiveFilter) vehicle.isActiveFilter = true
                    if (vehicle.isActiveFilterExcluded) vehicle.isActiveFilterExcluded = false
                }
            } else {

                // Searches across all positions, so the same name enabled at another index keeps
                // its vehicles active.
                val filtersByActiveName = realm.where(ActiveFilter::class.java)
                    .equalTo("filter", activeFilter.filter)
                    .equalTo("enabled", true)
                    .findFirst()

                // For example, if "x" is enabled at positions 0 and 1 and position 1 is toggled
                // off, position 0's record is found and the vehicles stay active.
                if (filtersByActiveName == null) {

                    vehicles.asSequence()
                        .filter(IsActiveFilterVehicle)
                        .forEach { it.isActiveFilter = false }
                }
            }
        }
    }
}
