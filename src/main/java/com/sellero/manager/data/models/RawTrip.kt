/*
 * Holds one trip as parsed from JSON by Gson, with its origin, destination, path points and
 * distance, and derives display values from them. Timestamps are epoch milliseconds turned into
 * UTC DateTimes, which feed the formatted start time and date. Distance and the last path point
 * feed the average speed. Both numeric text outputs round up to one decimal place.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName
import com.sellero.manager.DateFormatterDelegate
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

data class RawTrip(
    @SerializedName("id") val id: String = "",
    @SerializedName("origin") val origin: Pvt? = null,
    @SerializedName("destination") val destination: Pvt? = null,
    @SerializedName("bounds") val bounds: Bounds? = null,
    @SerializedName("entities") val entities: List<TripEntity>? = null,
    @SerializedName("tripStates") val tripStates: List<TripState>? = null,
    @SerializedName("deviceStates") val deviceStates: List<DeviceState>? = null,
    @SerializedName("path") val path: List<Pvt>? = null,
    @SerializedName("distance") val distance: Float = 0.0f,
    var startAddress: String? = null,
    var endAddress: String? = null
) {

    private val timeFormatter: SimpleDateFormat by DateFormatterDelegate("h:mm aa")
    private val dateFormatter: SimpleDateFormat by DateFormatterDelegate("MMM d, yyyy")


    /**
     * Throws NullPointerException when origin or its timestamp is null, so every formatted start
     * value needs an origin with a timestamp.
     */
    val startDateTime: DateTime
        get() = parseTimestamp(origin?.timestamp)!!

    val endDatetime: DateTime?
        get() = parseTimestamp(destination?.timestamp)

    val formattedStartTime: String
        get() = timeFormatter.format(startDateTime.toDate())

    val formattedStartDate: String
        get() = dateFormatter.format(startDateTime.toDate())

    val formattedDistance: String
        get() {
            // CEILING with "#.#" rounds up to one decimal and drops a trailing zero: 12.31 gives
            // "12.4", and 12.0 gives "12".
            val df = DecimalFormat("#.#")
            df.roundingMode = RoundingMode.CEILING
            return df.format(distance)
        }

    val averageMph: Double
        get() {
            // Uses the last path point, not the destination, as the end time. For example,
            // distance 30 over 5,400,000 ms is 1.5 hours, which gives 20.0. A null or empty path
            // gives 0.0, and a null origin with a non-empty path throws. Equal timestamps divide
            // by zero, which gives Infinity or NaN.
            val pvt = path?.lastOrNull()
            // elapsed milliseconds converted to hours
            pvt?.let { return distance / ((pvt.timestamp - origin!!.timestamp).toDouble() / 3600000) }
            return 0.0
        }

    val formattedAverageMph: String
        get() {
            val df = DecimalFormat("#.#")
            df.roundingMode = RoundingMode.CEILING
            return df.format(averageMph)
        }

    private fun parseTimestamp(timestamp: Long?): DateTime? {
        return timestamp?.let {
            DateTime(it, DateTimeZone.UTC)
        }
    }

    /**
     * Scans the path in order and returns the first point whose timestamp exactly equals the
     * state's start timestamp. Returns null when the path is null or no point matches.
     */
    fun getAssociatedPvt(tripState: TripState): Pvt? {
        this.path?.let {
            for (pvt in it) {
                if (pvt.timestamp == tripState.startTimestamp) {
                    return pvt
                }
            }
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RawTrip) return false

        if (id != other.id) return false
        if (origin != other.origin) return false
        if (destination != other.destination) return false
        if (bounds != other.bounds) return false
        if (entities != other.entities) return false
        if (tripStates != other.tripStates) return false
        if (deviceStates != other.deviceStates) return false
        if (path != other.path) return false
        // compareTo rather than == makes NaN equal to NaN and keeps 0.0 and -0.0 apart, which
        // matches Float.hashCode below.
        if (distance.compareTo(other.distance) != 0) return false
        if (startAddress != other.startAddress) return false
        if (endAddress != other.endAddress) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (origin?.hashCode() ?: 0)
        result = 31 * result + (destination?.hashCode() ?: 0)
        result = 31 * result + (bounds?.hashCode() ?: 0)
        result = 31 * result + (entities?.hashCode() ?: 0)
        result = 31 * result + (tripStates?.hashCode() ?: 0)
        result = 31 * result + (deviceStates?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + distance.hashCode()
        result = 31 * result + (startAddress?.hashCode() ?: 0)
        result = 31 * result + (endAddress?.hashCode() ?: 0)
        return result
    }

}
