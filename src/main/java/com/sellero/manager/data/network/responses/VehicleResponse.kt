package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.RealmVehicle

/**
 * Response management for all vehicle information requests.
 */
class VehicleResponse(
    val data: List<RealmVehicle>
)
