/*
 * Wraps an optional reverse geocode result that stays null when absent.
 */
package com.sellero.manager.data.network.responses

import com.sellero.manager.data.models.ReverseGeocodeData

data class ReverseGeocodeResponse(
    val data: ReverseGeocodeData? = null
)
