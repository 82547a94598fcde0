/*
 * Declares the suspend storage operations for vehicles, their groups and hierarchies: bulk writes,
 * merges, lookups by id, and listings filtered by a query string that defaults to empty.
 */
package com.sellero.manager.data.models

interface VehicleDao {
    /**
     * The block's receiver type is VehicleDao, so its body can call the other members directly.
     */
    suspend operator fun invoke(block: suspend VehicleDao.() -> Unit)

    suspend fun groups(query: String = ""): List<VehicleGroup>

    suspend fun writeVehicle(vehicle: RealmVehicle, overwrite: Boolean)

    suspend fun writeVehicles(vehicles: Collection<RealmVehicle>, overwrite: Boolean = false)

    suspend fun vehicleFrom(id: String): RealmVehicle?

    suspend fun mergeGroups(groups: Collection<VehicleGroup>)

    suspend fun mergeVehicles(vehicles: Collection<RealmVehicle>)

    suspend fun allVehicles(query: String = ""): List<RealmVehicle>

    suspend fun hierarchies(query: String = ""): List<Hierarchy>

    suspend fun mergeHierarchies(hierarchies: Collection<Hierarchy>)

    suspend fun hierarchyFrom(id: String): Hierarchy?
}
