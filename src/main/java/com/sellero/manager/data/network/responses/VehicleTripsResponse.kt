package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.RawTrip

/**
 * Response handler for trip information from vehicles
 */
data class VehicleTripsResponse(
    val data: List<RawTrip>
)
