/*
 * Renders vehicles on the map with the Google Maps clustering library. Groups of two or more
 * become Pie charts while the zoom is below 19, and every other vehicle becomes a Pin. It sets the
 * pin's label, border and background from the preferences and the vehicle's flags. One Pin and one
 * Pie are shared and reconfigured on every render call. The zoom check uses the camera position
 * stored from construction or the last onCameraMove call, so the map's camera updates must be
 * forwarded to it.
 */
package com.sellero.manager.main.home.map.clustering

import android.content.Context
import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RealmVehicle

class VehicleClusterRenderer(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<RealmVehicle>,
    private val preferences: PreferencesWrapper,
) : DefaultClusterRenderer<RealmVehicle>(context, map, clusterManager) {
    companion object {
        /**
         * Maps a vehicle's speedIcon to an ARGB color. mutableMapOf keeps insertion order, and Pie
         * uses that order for its slices.
         */
        internal val PIN_COLORS = mutableMapOf(
            "red_dot" to 0xFFE55245.toInt(),
            "orange_dot" to 0xFFE69545.toInt(),
            "yellow_dot" to 0xFFE5CB45.toInt(),
            "blue_dot" to 0xFF3D9CCC.toInt(),
            "bright_green_dot" to 0xFF36B25F.toInt(),
            "green_dot" to 0xFF00802B.toInt(),
            "purple_dot" to 0xFFA83DCC.toInt(),
            "black_dot" to 0xFF4D4D4D.toInt(),
        )
    }

    private val pin = Pin(context)
    private val pie = Pie(context)
    /**
     * Changes only through onCameraMove. Without it, shouldRenderAsCluster keeps using the zoom
     * level from construction.
     */
    private var cameraPosition = map.cameraPosition

    override fun shouldRenderAsCluster(cluster: Cluster<RealmVehicle>): Boolean {
        // Three vehicles at zoom 18.5 draw as a pie; at zoom 19 or above, and for any single
        // vehicle, each draws as a pin.
        return cluster.size >= 2 && cameraPosition.zoom < 19F
    }

    fun onCameraMove(cameraPosition: CameraPosition) {
        this.cameraPosition = cameraPosition
    }

    override fun onBeforeClusterItemRendered(vehicle: RealmVehicle, markerOptions: MarkerOptions) {
        pin.setPinColor(PIN_COLORS[vehicle.speedIcon] ?: Color.BLACK)

        // In driver-label mode, a vehicle with an empty driver name falls back to its label.
        if (preferences.isLabelTypeDriver) {
            when (vehicle.driverName.length) {
                0 -> pin.setLabel(vehicle.label)
                else -> pin.setLabel(vehicle.driverName)
            }
        } else {
            pin.setLabel(vehicle.label)
        }

        // Highlight vehicle based on follow type
        when {
            // Implicit (Starred)
            preferences.followType == 2 && vehicle.isImplicitlyStarred -> pin.setPinBorderColor(0xFF3998D9.toInt())
            // Explicit
            preferences.followType == 1 && preferences.vehicleId == vehicle.id -> pin.setPinBorderColor(0xFF3998D9.toInt())
            else                                                               -> pin.setPinBorderColor(Pin.BORDER_COLOR)
        }

        when {
            // Trailing vehicles use their trail color as the tag background; Pin then picks a
            // contrasting text color.
            vehicle.isExplicitlyTrailing || vehicle.isImplicitlyTrailing -> pin.setTextBackground(vehicle.trailColor)
            else                                                         -> pin.setTextBackground(Pin.DEFAULT_BG)
        }

        // Drawn only after every setter above has run, since imageOfCanvas reads their values. It
        // must also come before anchorU is read below, because the anchor uses the width recorded
        // here.
        val bitmap = pin.imageOfCanvas()

        markerOptions.apply {
            title(vehicle.label)
            position(vehicle.position)
            anchor(pin.anchorU, pin.anchorV)
            icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        }

        bitmap.recycle()
    }

    override fun onBeforeClusterRendered(
        cluster: Cluster<RealmVehicle>,
        markerOptions: MarkerOptions,
    ) {
        // Must run before imageOfCanvas, which draws from the angles and count stored here.
        pie.bind(cluster)

        val bitmap = pie.imageOfCanvas()

        markerOptions.apply {
            icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            // The marker title is the number of vehicles in the cluster.
            title(cluster.size.toString())
            anchor(pie.anchorU, pie.anchorV)
        }

        bitmap.recycle()
    }
}
