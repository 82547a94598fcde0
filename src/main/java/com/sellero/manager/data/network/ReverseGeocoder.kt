/*
 * Converts a latitude/longitude pair to a ReverseGeocodeData by awaiting the GeocodeService call.
 * Any Exception, including an HTTP error or a missing body, is logged and replaced with an empty
 * ReverseGeocodeData.
 */
package com.sellero.manager.data.network

import com.sellero.manager.data.models.ReverseGeocodeData
import com.sellero.manager.data.network.services.GeocodeService
import timber.log.Timber

class ReverseGeocoder(private val service: GeocodeService) {

    suspend fun getAddress(lat: Double, lng: Double): ReverseGeocodeData {
        try {
            val response = service.reverseGeocode(lat, lng).await()
            if (response.isSuccessful) {
                val geocodeResponse = response.body()!!
                return geocodeResponse.data ?: ReverseGeocodeData()
            } else {
                // A non-successful status is turned into an Exception so the catch below handles
                // it like a network failure.
                throw Exception("${response.code()}: ${response.message()}")
            }
        } catch (e: Exception) {
            Timber.e("failed to geocode:\n${e.message}")
            return ReverseGeocodeData()
        }
    }
}
