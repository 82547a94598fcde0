package com.sellero.manager.data.network.responses

/**
 * Holds the meta data for Google's StreetView service.
 */
data class StreetMetaDataResponse(
    val copyright: String = "",
    val date: String = "",
    var lat: Double = 0.toDouble(),
    var lng: Double = 0.toDouble(),
    val pano_id: String = "",
    val status: String
) {
    /**
     * Exact, case-sensitive match; any other status, lowercase ok included, is not OK.
     */
    val isOk: Boolean
        get() = status == "OK"
}
