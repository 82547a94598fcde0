/*
 * Shows one day's movement trips for the selected vehicle on a map, one trip at a time.
 * getMovingTrips must run first because it fills moveTrips and tripIndex, which the paging methods
 * share. Each page step refreshes the button state, then the header, then the drawn path.
 */
package com.sellero.manager.main.home.map.history.trip

import com.sellero.manager.Presenter
import com.sellero.manager.data.TripRepository
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.main.home.map.history.DisplayTrip
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class TripPresenter(private val vehicleRepo: VehicleRepository, private val tripRepo: TripRepository) :
        Presenter<TripView>() {

    private var moveTrips: List<DisplayTrip.MovementTrip> = emptyList()
    private var tripIndex = 0

    fun getMovingTrips(tripId: String, currentDay: DateTime) {
        launch {
            // setup vehicle label
            vehicleRepo {
                withSelectedVehicle { vehicle ->
                    view()?.setTitle(vehicle.label)
                }
            }
            // get trips for the current day
            tripRepo {
                withSelectedVehicle { vehId ->
                    trips(vehId, currentDay.toDate()).filterIsInstance<DisplayTrip.MovementTrip>().reversed().also {
                        moveTrips = it
                    }
                    moveTrips.indexOfFirst { it.idSequence[0] == tripId }.also {
                        // A missing tripId gives -1 and falls back to index 0; for example, three
                        // trips and no match leave next enabled and previous disabled.
                        tripIndex = if (it == -1) 0 else it
                    }
                    validatePaging()
                }
            }
            // With no trips, the header and map are left untouched, since both index into
            // moveTrips.
            if (moveTrips.isEmpty()) return@launch
            // Set time
            setHeaderTime()
            // Draw current selected Trip
            loadTrip()

        }
    }


    private fun loadTrip() {
        launch {
            view()?.clearMap()
            view()?.drawMapPath(moveTrips[tripIndex].trip)
            // zoom the map to the trip, leaving the camera as it is when the trip has no bounds
            view()?.also {
                moveTrips[tripIndex].trip.bounds?.toLatLngBounds()?.let { bounds ->
                    it.moveCamera(bounds)
                }
            }
        }

    }

    private fun setHeaderTime() {
        // The first argument is the 1-based position of the trip in the list.
        view()?.setDateView(
                tripIndex + 1,
                moveTrips[tripIndex].endDate.time,
                moveTrips[tripIndex].startDate.time,
                moveTrips[tripIndex].inProgress
        )
    }

    private fun validatePaging() {
        view()?.enableNextButton(tripIndex < moveTrips.size - 1)
        view()?.enablePrevButton(tripIndex > 0)
    }

    fun getNextTrip() {
        // The index is not checked here; it stays in range only while calls follow the button
        // state set by validatePaging.
        tripIndex += 1
        validatePaging()
        setHeaderTime()
        loadTrip()
    }

    fun getPrevious() {
        tripIndex -= 1
        validatePaging()
        setHeaderTime()
        loadTrip()
    }
}
