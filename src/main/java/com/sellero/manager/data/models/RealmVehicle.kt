/*
 * Holds one vehicle's position, driver and status, read from JSON keys named by the annotations
 * and stored as a Realm child, and serves as a map cluster item. Display text such as driver name,
 * speed label with time since the last fix, odometer and city/state is computed on each read from
 * the constructor fields. The vars declared in the class body hold local state: stars, filters,
 * trails and landmark timing. persistLocalState copies that state from an older instance onto a
 * newly received one.
 */
package com.sellero.manager.data.models

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.PolyUtil
import com.google.maps.android.clustering.ClusterItem
import com.sellero.manager.getFormattedTimeBetween
import com.sellero.manager.iso8601ToDate
import com.sellero.manager.data.AtomicEntity
import io.realm.annotations.PrimaryKey
import io.realm.model.Child
import java.text.DecimalFormat
import java.text.ParseException
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

open class RealmVehicle(
    @PrimaryKey open val id: String = "",
    val label: String = "",

    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val heading: Float = 0f,
    @SerializedName("first_name") private val firstName: String? = null,
    @SerializedName("last_name") private val lastName: String? = null,

    @SerializedName("exec_time") val execTime: String = "",

    @SerializedName("speed_icon") val speedIcon: String = "",

    private val ignition: String = "",
    private val odometer: Float = 0f,
    @SerializedName("fix_time_gmt") private val fixTime: String = "",

    @SerializedName("speed_label") private val speedLabel: String? = null,
    @SerializedName("phone_number") val phoneNumber: String? = null,
    val landmark: String? = null,
    var address: String? = null
) : Child, ClusterItem,
    AtomicEntity {

    var runtime: String? = null
        private set
    var isImplicitlyStarred: Boolean = false
    var isExplicitlyStarred: Boolean = false
        set(value) {
            field = value
            isImplicitlyStarred = value
            isActiveFilterExcluded = false
        }

    var isActiveFilter: Boolean = false
    var isActiveFilterExcluded: Boolean = false

    private var timeToLandmark: String? = null
    var distanceToLandmark: String? = null

    var isImplicitlyTrailing: Boolean = false
    var isExplicitlyTrailing: Boolean = false
    var trailColor: Int = 0
    var polyline: String? = null

    /**
     * Multi-line summary of id, combined driver name and label, with the margin indentation
     * trimmed.
     */
    override fun toString(): String {
        return """
            {
            id:$id
            driver:$driverName
            label:$label
            }
            """.trimIndent()
    }

    /**
     * Position, title and snippet feed map clustering; the snippet is the speed label, which may
     * include elapsed time.
     */
    override fun getPosition(): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun getTitle(): String? {
        return label
    }

    override fun getSnippet(): String? {
        return getSpeedLabel()
    }

    /**
     * Only exactly (0,0) counts as untracked, so latitude 0 with longitude 5 is tracked.
     */
    val isTracked: Boolean
        get() = latitude != 0.0 || longitude != 0.0

    val driverName: String
        get() {
            // Null names become empty and trim drops the joining space, so only firstName "Ann"
            // gives "Ann" and both null give "".
            val builder = StringBuilder()
            builder.append(firstName ?: "").append(' ').append(lastName ?: "")
            return builder.toString().trim()
        }

    fun getLabelWithName(): String {
        return label + if (driverName.isNotEmpty()) " - $driverName" else ""
    }

    val location: String
        get() = "$latitude,$longitude"

    fun hasValidPhoneNumber(): Boolean {
        // A null number gives false; the whole string must match, e.g. "+1 (555) 123-4567" passes,
        // while a lone digit fails because the last group needs at least two digits.
        return phoneNumber?.let {
            "(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])".toRegex()
                .matches(it)
        } ?: false
    }

    val hasDriver: Boolean
        get() = driverName.isNotEmpty()

    // Text between the first comma (plus ", ") and the last space of the address
    val addressCityAndState: String
        get() = if (address?.indexOfFirst { it == ',' }?.takeIf { it >= 0 } != null
            && address?.indexOfLast { it == ' ' }?.takeIf { it >= 0 } != null
            && address!!.indexOfFirst { it == ',' } + 2 <= address!!.indexOfLast { it == ' ' }
        ) {
            // Example: "12 Main St, Springfield IL 62701" has its first comma at 10 and last space
            // before "62701", giving "Springfield IL"; without a comma or space, or when start
            // passes end, the result is "".
            address?.substring(
                address?.indexOfFirst { it == ',' }!! + 2,
                address?.indexOfLast { it == ' ' }!!
            ) ?: ""
        } else {
            ""
        }

    fun getOdometer(): String {
        // Groups thousands and keeps one decimal, e.g. 12345.67 becomes "12,345.7" under a locale
        // using comma grouping.
        val format = DecimalFormat("#,##0.0")
        return format.format(odometer.toDouble())
    }

    //Speed label, with the elapsed time when stopped or out of range
    fun getSpeedLabel(): String? {
        try {
            // A fix-time parse failure thrown by timeSinceIgnition is caught here, and the raw
            // label is returned instead.
            if (speedLabel?.contains("Stopped") == true) {
                return "Stopped: $timeSinceIgnition"
            } else if (speedLabel?.contains("Out of Range") == true) {
                return "Out of Range: $timeSinceIgnition"
            }
        } catch (ex: Exception) {
            //no biggie
        }
        return speedLabel
    }

    //Time since the last fix
    val timeSinceIgnition: String
        @Throws(ParseException::class)
        get() = try {
            // The ISO-8601 fix time is moved to the device's default zone before the gap to now is
            // formatted; an empty gap shows "Just Now".
            val fixTimeDate = DateTime(fixTime.iso8601ToDate())
                .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()))
            getFormattedTimeBetween(fixTimeDate, DateTime()).takeIf { it.isNotEmpty() } ?: "Just Now"
        } catch (e: Exception) {
            // Any failure is rethrown with the vehicle id and label attached.
            throw Exception("gmt_fix_time parse error on $id:$label", e)
        }

    fun isMoving(): Boolean {
        // Only these two icon names count as moving; any other icon, including empty, does not.
        return "bright_green_dot" == speedIcon || "green_dot" == speedIcon
    }

    fun getTrail(): List<LatLng> {
        // A null polyline yields an empty list; otherwise it is decoded from the encoded-polyline
        // format.
        val trailPoints: List<LatLng>? = polyline?.let { PolyUtil.decode(it) }
        return trailPoints ?: emptyList<LatLng>()
    }

    fun persistLocalState(vehicle: RealmVehicle) {
        // copies the locally held state over from the given vehicle
        isExplicitlyStarred = vehicle.isExplicitlyStarred
        isImplicitlyStarred = vehicle.isImplicitlyStarred
        isActiveFilter = vehicle.isActiveFilter
        isActiveFilterExcluded = vehicle.isActiveFilterExcluded
        timeToLandmark = vehicle.timeToLandmark
        distanceToLandmark = vehicle.distanceToLandmark
        trailColor = vehicle.trailColor
        isImplicitlyTrailing = vehicle.isImplicitlyTrailing
        isExplicitlyTrailing = vehicle.isExplicitlyTrailing
        // The old trail is reused only when the position is unchanged; otherwise this object keeps
        // its own polyline value.
        if (latitude == vehicle.latitude && longitude == vehicle.longitude) {
            polyline = vehicle.polyline
        }
        if (fixTime == vehicle.fixTime) {
            // runtime has a private setter and is assigned only here, so it carries over only
            // while the fix time stays the same.
            runtime = vehicle.runtime
        }
    }

    fun setTimeToLandmark(value: String?) {
        timeToLandmark = value
    }

    companion object
}
