/*
 * Response envelope whose nested data.last_trip_map JSON string is exposed as url.
 */
package com.sellero.manager.data.network.responses

import com.google.gson.annotations.SerializedName

data class LastTripMapResponse(
    val data: LastTripMapObject
) {
    inner class LastTripMapObject(
        @SerializedName("last_trip_map")
        val url: String
    )
}
