/*
 * Contract for vehicle, group and hierarchy data: lookups accept optional query strings, the
 * with-style methods hand a RealmVehicle to suspending blocks, and the refresh methods report
 * cached and remote lists through separate callbacks.
 */
package com.sellero.manager.data

import com.sellero.manager.data.models.Hierarchy
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.models.ScoreCard
import com.sellero.manager.data.models.VehicleGroup

interface VehicleRepository {

    suspend fun withSelectedVehicle(block: suspend (RealmVehicle) -> Unit)

    /**
     * cachedOnly defaults to false here, just as in writeToDB and refreshVehicles.
     */
    suspend fun with(id: String, cachedOnly: Boolean = false, block: suspend (RealmVehicle) -> Unit)

    suspend fun with(vehicle: RealmVehicle, block: suspend (RealmVehicle) -> Unit)

    suspend fun writeToDB(vehicle: RealmVehicle, cachedOnly: Boolean = false)

    suspend fun starred(vehicles: Collection<RealmVehicle>): List<RealmVehicle>

    suspend fun moving(vehicles: Collection<RealmVehicle>): List<RealmVehicle>

    /**
     * The query defaults to an empty string, as it does in groups and hierarchies.
     */
    suspend fun getAllVehicles(query: String = ""): List<RealmVehicle>

    suspend fun getVehicleById(id: String): RealmVehicle?

    suspend fun refreshVehicles(
        cachedOnly: Boolean = false,
        onCached: suspend (List<RealmVehicle>) -> Unit = {},
        onRemote: suspend (List<RealmVehicle>) -> Unit = {}
    )
    
    /**
     * Unlike TripRepository.invoke, this is not a suspending function while its block is, so an
     * implementation has to start its own coroutine to run the block.
     */
    operator fun invoke(block: suspend VehicleRepository.() -> Unit)
    
    suspend fun groups(query: String = ""): List<VehicleGroup>

    suspend fun hierarchies(query: String = ""): List<Hierarchy>

    suspend fun hierarchyById(id: String): Hierarchy?

    suspend fun refreshGroups(onCache: (List<VehicleGroup>) -> Unit, onRemote: (List<VehicleGroup>) -> Unit)

    suspend fun refreshHierarchies(onCache: (List<Hierarchy>) -> Unit, onRemote: (List<Hierarchy>) -> Unit)

    /**
     * Without a type argument, the WEEK score card is requested, and the result may be null.
     */
    suspend fun getScoreCard(vehicle: RealmVehicle, type: ScoreCard.ScoreType = ScoreCard.ScoreType.WEEK): ScoreCard?

}
