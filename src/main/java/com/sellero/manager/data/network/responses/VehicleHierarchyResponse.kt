package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.Hierarchy

/**
 * Response specification for retrieving the entire vehicle hierarchy
 */
class VehicleHierarchyResponse(val data: List<Hierarchy>)
