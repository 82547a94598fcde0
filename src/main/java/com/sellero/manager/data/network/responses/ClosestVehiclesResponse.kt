/*
 * Response envelope whose data field holds the VehicleReport list.
 */
package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.VehicleReport

class ClosestVehiclesResponse(
    val data: List<VehicleReport>
)
