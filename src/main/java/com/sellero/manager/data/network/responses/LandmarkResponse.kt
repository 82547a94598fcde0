/*
 * Response envelope whose data field holds a list of Landmark.
 */
package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.Landmark

class LandmarkResponse(
    val data: List<Landmark>
)
