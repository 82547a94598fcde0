/*
 * Focuses the map screen on one vehicle: saves it, fills the bottom sheet, and moves the camera
 * when it is tracked. Asynchronous lookups then set the ignition alert buttons and the most recent
 * trip. Runtime caching and the score card fetch follow; an unknown id does nothing.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.Constants
import com.sellero.manager.data.models.TripState
import com.sellero.manager.main.home.map.bottomsheet.VehicleAlertState

suspend fun MapPresenter.focusVehicleTask(vehicleId: String, animate: Boolean) {
    vehicleRepo.getVehicleById(vehicleId)?.let { vehicle ->
        preferences.saveVehicle(vehicle)
        view()?.bindEntityToBottomSheet(vehicle)
        view()?.updateFollowingWidget(preferences.followType, vehicle.speedIcon)
        if (vehicle.isTracked) {
            view()?.setAddressLine1(vehicle.landmark)
            view()?.setAddressLine2(vehicle.address)
            // An animated move uses the saved zoom preference, while an instant move passes a
            // fixed 19f.
            if (animate) {
                view()?.animateCamera(vehicle.position, preferences.zoom)
            } else {
                view()?.moveCamera(vehicle.position, 19f)
            }
        } else {
            // Untracked vehicles blank both address lines and leave the camera where it is.
            view()?.setAddressLine1(null)
            view()?.setAddressLine2(null)
        }
        retrieveVehicleAlerts(vehicle.id) { alerts ->
            alerts.firstOrNull { it.type == Constants.IGNITION_ON }.let { alert ->
                when (alert?.once) {
                    null -> view()?.setIgnitionOnAlertButtonState(VehicleAlertState.Off)
                    true -> view()?.setIgnitionOnAlertButtonState(VehicleAlertState.AlertOnce)
                    false -> view()?.setIgnitionOnAlertButtonState(VehicleAlertState.AlertPerpetual)
                }
            }

            alerts.firstOrNull { it.type == Constants.IGNITION_OFF }.let { alert ->
                when (alert?.once) {
                    null -> view()?.setIgnitionOffAlertButtonState(VehicleAlertState.Off)
                    true -> view()?.setIgnitionOffAlertButtonState(VehicleAlertState.AlertOnce)
                    false -> view()?.setIgnitionOffAlertButtonState(VehicleAlertState.AlertPerpetual)
                }
            }
        }
        retrieveVehicleTrips(vehicle.id) { trips ->
            if (trips.isNotEmpty()) {
                // Starts from the first trip and switches only to a trip with a MOVING state that
                // starts later than the current pick, so the first trip stays when none does.
                var tripToShow = trips[0]
                for (trip in trips) {
                    trip.tripStates?.let { tripStates ->
                        if (tripStates.any { state -> state.state == TripState.State.MOVING }) {
                            if (trip.startDateTime.isAfter(tripToShow.startDateTime.toInstant()))
                                tripToShow = trip
                        }
                    }
                }
                view()?.setMostRecentTrip(tripToShow)
            }
        }
        cacheVehicleRuntime(vehicle)
        getScoreCardScore()
    }
}
