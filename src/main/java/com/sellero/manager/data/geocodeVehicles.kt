/*
 * Fills in addresses for tracked vehicles that have neither address nor landmark by geocoding
 * their coordinates, then calls getScoreCard for each.
 */
package com.sellero.manager.data

import com.sellero.manager.data.models.RealmVehicle

internal suspend fun VehicleRepositoryImpl.geocodeVehicles(response: List<RealmVehicle>) {
    for (vehicle in response) {
        if (vehicle.address == null && vehicle.landmark == null && vehicle.isTracked) {
            val address = geocoder.getAddress(vehicle.latitude, vehicle.longitude)
            // Only the address text is kept from the geocoder result.
            vehicle.address = address.address

            getScoreCard(vehicle)

        }
    }
}
