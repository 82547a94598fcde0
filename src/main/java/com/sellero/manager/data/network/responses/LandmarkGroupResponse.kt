/*
 * Response envelope whose data field holds the LandmarkGroup list.
 */
package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.LandmarkGroup

class LandmarkGroupResponse(
    val data: List<LandmarkGroup>
)
