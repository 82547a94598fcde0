package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.VehicleGroup

/**
 * Response specification for retrieving a vehicle group request.
 */
class VehicleGroupResponse(val data: List<VehicleGroup>)
