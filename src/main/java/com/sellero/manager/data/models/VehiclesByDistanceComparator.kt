package com.sellero.manager.data.models

import java.util.Comparator

/**
 * Orders vehicles in ascending order of the distance parsed from distanceToLandmark.
 */
object VehiclesByDistanceComparator : Comparator<RealmVehicle?> {

    override fun compare(shipment1: RealmVehicle?, shipment2: RealmVehicle?): Int {

        // The number is read from the text before the first space. For example, "12.5 km" gives
        // 12.5, while a null vehicle, null text or a non-numeric prefix gives null.
        val distance1 = shipment1?.distanceToLandmark?.substringBefore(' ')?.toFloatOrNull()

        val distance2 = shipment2?.distanceToLandmark?.substringBefore(' ')?.toFloatOrNull()

        return when {

            // Vehicles without a known distance sort first
            distance1 == null -> if (distance2 == null) 0 else -1

            // Only the second distance is unknown here, so the first vehicle sorts after it.
            distance2 == null -> 1

            distance1 == distance2 -> 0

            // For example, 3.0 against 12.5 returns -1, so the nearer vehicle comes first.
            distance1 < distance2 -> -1

            else -> 1
        }
    }
}
