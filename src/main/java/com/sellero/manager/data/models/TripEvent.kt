/*
 * Models the points on a trip timeline: a start, an end and idle periods, each with a date, an
 * address and coordinates. The companion factories build them from a Pvt position, and idles also
 * take a TripState. Each factory turns epoch-millisecond timestamps into Dates through Joda
 * DateTime. When no address is passed, it falls back to a "lat, lon" string. Each subclass
 * supplies chronoDisplay: the clock time for starts and ends, or the idle length in minutes.
 */
package com.sellero.manager.data.models

import com.sellero.manager.DateFormatterDelegate
import java.text.SimpleDateFormat
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Minutes

sealed class TripEvent(
    val startDate: Date,
    var address: String,
    val latitude: Double,
    val longitude: Double
) {

    abstract val chronoDisplay: String

    /**
     * With the pattern "h:mm a", 14:05 renders as "2:05 PM" in an English locale.
     */
    protected val displayTimeFormatter: SimpleDateFormat by DateFormatterDelegate("h:mm a")

    /**
     * Represents an event where a trip begins
     */
    class TripStart(
        startDate: Date,
        address: String,
        latitude: Double,
        longitude: Double
    ) : TripEvent(startDate, address, latitude, longitude) {

        override val chronoDisplay: String
            get() = displayTimeFormatter.format(this.startDate)
    }

    /**
     * Represents an event where a trip ends
     */
    class TripEnd(
        startDate: Date,
        address: String,
        latitude: Double,
        longitude: Double,
        val inProgress: Boolean
    ) : TripEvent(startDate, address,
        latitude, longitude) {

        override val chronoDisplay: String
            get() = displayTimeFormatter.format(this.startDate)
    }

    /**
     * Represents an event where a trip is idling
     */
    class TripIdle(
        startDate: Date,
        address: String,
        latitude: Double,
        longitude: Double,
        private val endDate: Date
    ) : TripEvent(
        startDate, address,
        latitude, longitude
    ) {

        override val chronoDisplay: String
            get() {
                // Counts whole minutes and truncates, so an idle of 9 minutes 50 seconds shows
                // "9". An end before the start gives a negative value.
                val minutes = Minutes.minutesBetween(
                    DateTime(startDate), DateTime(endDate)
                ).minutes

                return minutes.toString()
            }
    }

    companion object {
        fun start(timestamp: Long, pvt: Pvt, address: String? = null): TripStart {
            return TripStart(
                DateTime(timestamp).toDate(),
                address ?: "${pvt.lat}, ${pvt.lon}",
                pvt.lat,
                pvt.lon
            )
        }

        fun end(timestamp: Long, pvt: Pvt,
                inProgress: Boolean, address: String? = null): TripEnd {

            return TripEnd(
                DateTime(timestamp).toDate(), address ?: "${pvt.lat}, ${pvt.lon}",
                pvt.lat, pvt.lon, inProgress
            )
        }

        /**
         * The idle takes its start and end dates from the TripState, while the Pvt supplies only
         * the position.
         */
        fun idle(tripState: TripState, pvt: Pvt, address: String? = null): TripIdle {
            return TripIdle(
                DateTime(tripState.startTimestamp).toDate(),
                address ?: "${pvt.lat}, ${pvt.lon}",
                pvt.lat, pvt.lon,
                DateTime(tripState.endTimestamp).toDate()
            )
        }
    }
}
