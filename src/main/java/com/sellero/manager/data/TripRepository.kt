/*
 * Contract for trip data: the block-taking methods hand a string id to suspending callbacks, trips
 * loads display trips for an id and a date, and geocode reports string results through a callback.
 */
package com.sellero.manager.data

import com.sellero.manager.main.home.map.history.DisplayTrip
import java.util.Date

interface TripRepository {

    suspend fun withSelectedVehicle(block: suspend (String) -> Unit)
    suspend fun with(id: String, block: suspend (String) -> Unit)

    suspend fun trips(id: String, date: Date): List<DisplayTrip>

    /**
     * onResult defaults to a no-op, so callers that only need the side effects can omit it.
     */
    suspend fun geocode(trips: Collection<DisplayTrip>, onResult: (String) -> Unit = {})

    suspend operator fun invoke(block: suspend TripRepository.() -> Unit)

}
