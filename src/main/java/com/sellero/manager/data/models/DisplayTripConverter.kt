/*
 * Turns raw trips into the list shown in trip history. Each trip becomes a movement entry with a
 * start event, its idling events in start-time order and an end event. A pause entry is placed
 * between each trip and the one after it in input order. The result is sorted newest first.
 */
package com.sellero.manager.data.models

import com.sellero.manager.main.home.map.history.DisplayTrip
import org.joda.time.DateTime

object DisplayTripConverter {

    fun convert(rawTrips: Collection<RawTrip>): List<DisplayTrip> {
        val trips: List<RawTrip> = rawTrips.toList()
        DisplayTrip.MovementTrip.Builder()
        val displayTrips = mutableListOf<DisplayTrip>()

        for ((index, trip) in trips.withIndex()) {
            val nextTrip = trips.getOrNull(index + 1)

            // The origin is force-unwrapped, so a trip without an origin throws here.
            val tripBuilder = DisplayTrip.MovementTrip.Builder()
                .addEvent(TripEvent.start(trip.startDateTime.millis, trip.origin!!))
                .addId(trip.id)
                .rawTrip(trip)
                .distance(trip.distance)

            trip.tripStates?.sortedBy { it.startTimestamp }?.forEach { tripState ->
                val associatedPvt = trip.getAssociatedPvt(tripState) ?: return@forEach
                when (tripState.state) {
                    TripState.State.IDLING -> {
                        tripBuilder.addEvent(TripEvent.idle(tripState, associatedPvt))
                                .addId(trip.id)
                    }
                    else -> {

                    }
                }
            }

            // The end is the destination, or else the last path point. With neither, the trip is
            // dropped and no pause follows it.
            val end = trip.destination ?: trip.path?.lastOrNull() ?: continue
            // The last argument is true only when the end came from the path fallback.
            tripBuilder.addEvent(TripEvent.end(end.timestamp, end, trip.destination == null))
            displayTrips.add(tripBuilder.build())

            // The pause runs from this trip's end to the next trip's origin, which must not be
            // null.
            if (nextTrip != null) {
                displayTrips.add(
                    DisplayTrip.NonMovementTrip(
                        DateTime(end.timestamp).toDate(),
                        DateTime(nextTrip.origin!!.timestamp).toDate()
                    )
                )
            }
        }

        // For example, trips at 9:00 and 11:00 plus a pause at 10:00 come out ordered 11:00,
        // pause, 9:00.
        val sortedTrips = displayTrips.sortedByDescending { it.startDate }.toMutableList()

        //remove non movement trip from the top of list
        if (sortedTrips.firstOrNull() is DisplayTrip.NonMovementTrip) {
            // Only one leading pause is removed, so the list starts with a movement trip.
            sortedTrips.removeAt(0)
        }

        return sortedTrips.toList()
    }
}
