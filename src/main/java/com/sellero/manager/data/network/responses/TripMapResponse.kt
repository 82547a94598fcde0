package com.sellero.manager.data.network.responses

import com.google.gson.annotations.SerializedName

/**
 *
 * Response for requests for trip maps
 */
data class TripMapResponse(val data: TripMapData) {
    /**
     * The JSON key map_url is read into url.
     */
    inner class TripMapData(@SerializedName("map_url") val url: String)
}
