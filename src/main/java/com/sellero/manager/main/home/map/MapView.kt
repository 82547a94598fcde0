package com.sellero.manager.main.home.map

import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.sellero.manager.data.models.Attribute
import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.models.ScoreCard
import com.sellero.manager.main.home.map.bottomsheet.VehicleAlertState

/**
 * The screen contract the map presenter drives. moveCamera jumps immediately, while animateCamera
 * moves with animation; both accept either a point or a bounds box. showTrail returns the drawn
 * Polyline so the caller can keep it and later update or remove it. bindEntityToBottomSheet takes
 * Any, so the implementation must decide what to show from the runtime type; it receives a
 * Landmark after a landmark save, for example. updateFollowingWidget's name defaults to null when
 * only the string resource is needed. On every alert update, both ignition alert button setters
 * are first called with Off and then once per matching alert, so implementations can receive
 * several calls in a row and must keep only the last state. Location-related calls should be
 * preceded by a check with hasLocationPermissions.
 */
interface MapView
{
    // Context
    /**
     * Returns a bounding box containing the areas enclosed by the visible region of the screen.
     */
    fun getCameraBounds(): LatLngBounds?

    /**
     * Gets location permissions to show the user's current location.
     */
    fun requestLocationPermissions()

    /**
     * Checks whether location permissions have been granted.
     */
    fun hasLocationPermissions(): Boolean

    /**
     * Directs the camera to immediately move to the specified [latLng] location without animation.
     */
    fun moveCamera(latLng: LatLng, zoom: Float)

    /**
     * Directs the camera to immediately move to the specified [bounds] box without animation.
     */
    fun moveCamera(bounds: LatLngBounds)

    /**
     * Draws a polyline behind the vehicle of interest according to the collected [points] specified.
     */
    fun showTrail(points: List<LatLng>, vehicle: RealmVehicle, width: Float): Polyline?

    /**
     * Directs the camera to show a geoFence [polygonOptions] shape over the map.
     */
    fun showPolygon(polygonOptions: PolygonOptions, color: Int)

    /**
     * Directs the camera to show a geoFence [circleOptions] shape over the map.
     */
    fun showCircle(circleOptions: CircleOptions, color: Int)

    /**
     * Shows the UI for the street view of the selected vehicle on the map
     */
    fun showStreetPanoramaViewState(vehicle: RealmVehicle?)

    /**
     * Shows the Street View for the given [latLng] location.
     */
    fun showLandmarkStreetPanoramaViewState(latLng: LatLng?)


    // Overview State

    /**
     * Configures the bottom sheet hosted on the overview fragment with the provided values.
     */
    fun setupDrawer(
        isLocked: Boolean,
        isSwipeable: Boolean,
        isExpanded: Boolean,
        maxHeight: Int,
        peekHeight: Int,
        minHeight: Int
    )

    /**
     * Binds an entity to the bottom sheet.
     */
    fun bindEntityToBottomSheet(entity: Any)

    /**
     * Updates the vehicles shown on the map.
     */
    fun updateVehicles(vehicles: List<RealmVehicle>)

    /**
     * Updates the following widget with a string resource and an optional name.
     */
    fun updateFollowingWidget(stringResId: Int, followingName: String? = null)


    // Maps Stats
    /**
     * Hands down the most recent trip of the selected vehicle.
     */
    fun setMostRecentTrip(trip: RawTrip)

    /**
     * Hands down safety score card of selected vehicle.
     */
    fun setSafetyScoreCard(scoreCard: ScoreCard)

    /**
     * Hands down time vehicle has been in operation.
     */
    fun setVehicleRuntime(runtime: String?)

    /**
     * Pipes vehicle statistics into view.
     */
    fun setAttributes(attributes: List<Attribute>)

    /**
     * Adjusts first line of text for a new address.
     */
    fun setAddressLine1(value: String?)

    /**
     * Adjusts second line of text for a new address.
     */
    fun setAddressLine2(value: String?)

    // Landmark State
    /**
     * Drops a landmark pin on the map at the given [latLng] value, or updates the position of
     * the dropped landmark pin.
     */
    fun loadDroppedPin(latLng: LatLng)

    /**
     * Sets the body content of ignition on alert button according to its current [state].
     */
    fun setIgnitionOnAlertButtonState(state: VehicleAlertState)

    /**
     * Sets the body content of ignition off alert button according to its current [state].
     */
    fun setIgnitionOffAlertButtonState(state: VehicleAlertState)

    /**
     * Requests location updates.
     */
    fun initializeLocationUpdates()

    /**
     * Animates the camera to a position and zoom level based on the given [latLng]
     */
    fun animateCamera(latLng: LatLng, zoom: Float)


    /**
     * Animates the camera to the position based on the given [latLng]
     */
    fun animateCamera(latLng: LatLng)

    /**
     * Animates the camera to the given [bounds].
     */
    fun animateCamera(bounds: LatLngBounds)
}
