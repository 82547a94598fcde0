/*
 * Models one day's trip history as three display cases that share a start and end date: a movement
 * trip, a still period, or no data. A movement trip is put together step by step by its Builder.
 * The Builder gathers ids and events, adds up distance, and takes its dates from start and end
 * events. It then produces a MovementTrip, with defaults for any part that was never supplied.
 */
package com.sellero.manager.main.home.map.history

import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.data.models.TripEvent

import java.util.Date

/**
 * Historical trip for display: a movement trip, a period without movement, or no data.
 */
sealed class DisplayTrip(val startDate: Date, val endDate: Date) {
    class MovementTrip(
        val idSequence: List<String>,
        val events: List<TripEvent>,
        startDate: Date,
        endDate: Date,
        val distanceInMiles: Float,
        val inProgress: Boolean,
        trip: RawTrip
    ) : DisplayTrip(startDate, endDate) {

        /**
         * Only MovementTrip's own code can reassign this; everything outside sees it as read-only.
         */
        var trip: RawTrip = trip
            private set

        class Builder() {
            private val idSequence: MutableList<String> = mutableListOf()
            private val events: MutableList<TripEvent> = mutableListOf()
            /**
             * Both dates stay at the builder's creation instant unless a TripStart or TripEnd
             * event replaces them.
             */
            private var startDate: Date = Date()
            private var endDate: Date = Date()
            private var distanceInMiles: Float? = null
            private var inProgress: Boolean = false
            private var trip: RawTrip? = null

            /**
             * Readiness depends only on ids; events, dates, distance and the raw trip may all be
             * missing.
             */
            val isReady: Boolean get() = !idSequence.isEmpty()

            fun addId(tripId: String) = apply {
                idSequence += tripId
            }

            fun addEvent(event: TripEvent) = apply {
                events += event
                // A later TripStart or TripEnd overwrites the earlier one, so the last event of
                // each kind sets the date. TripIdle is only recorded in events.
                when (event) {
                    is TripEvent.TripStart -> {
                        start(event.startDate)
                    }
                    is TripEvent.TripEnd -> {
                        // The end event's startDate becomes the trip's end date.
                        end(event.startDate)
                        inProgress = event.inProgress
                    }
                    is TripEvent.TripIdle -> {
                    }
                }
            }

            private fun start(startDate: Date) {
                this.startDate = startDate
            }
            private fun end(endDate: Date) {
                this.endDate = endDate
            }

            // Distances add up over repeated calls
            fun distance(miles: Float) = apply {
                // Example: distance(1.5f) then distance(2.0f) gives 3.5f; if distance is never
                // called, build uses 0f.
                distanceInMiles = distanceInMiles?.let { it + miles } ?: miles
            }

            fun rawTrip(trip: RawTrip) = apply {
                this.trip = trip
            }

            fun build(): MovementTrip {
                // Without at least one addId call, build throws instead of producing a trip.
                if (!isReady) throw IllegalArgumentException("No ids provided")
                // The built trip holds the builder's own lists, so ids or events added after build
                // also appear in it.
                return MovementTrip(
                    idSequence,
                    events,
                    startDate,
                    endDate,
                    distanceInMiles ?: 0f,
                    inProgress,
                    trip ?: RawTrip()
                )
            }
        }
    }

    class NonMovementTrip(startDate: Date, endDate: Date) : DisplayTrip(startDate, endDate)

    /**
     * Both dates are the instant this object is created.
     */
    class NoDataTrip : DisplayTrip(Date(), Date())
}
