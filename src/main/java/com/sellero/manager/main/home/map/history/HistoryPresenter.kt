/*
 * Drives a single vehicle's history screen, showing one day's trips at a time. vehicleId must be
 * assigned before onBind or loadTrips, and tripDate before displayDay. The paging methods only
 * move currentDay, refresh the button states and update the date label. Trips are fetched only by
 * loadTrips, which fetches, geocodes, then hands the list to the view.
 */
package com.sellero.manager.main.home.map.history

import com.sellero.manager.Presenter
import com.sellero.manager.data.TripRepository
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.models.PreferencesWrapper

import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class HistoryPresenter(private val vehicleRepo: VehicleRepository,
            val tripRepo: TripRepository,
            private val prefs: PreferencesWrapper
): Presenter<HistoryView>() {

    /**
     * Starts at the current moment in the default zone, and keeps the time of day.
     */
    var currentDay: DateTime = DateTime.now().withZone(DateTimeZone.getDefault())
        private set
    lateinit var vehicleId: String
    lateinit var tripDate: String

    override fun onBind() {
        vehicleRepo {
            with(vehicleId) { veh ->
                view()?.setTitle(veh.label)
            }
        }
        validatePaging()
        view()?.setDateView(currentDay.toDate())
        loadTrips()
    }

    // Paging is limited to the range from five months ago up to today
    private fun validatePaging() {
        val currentDay = this.currentDay
        // Compares the midnight after currentDay with tomorrow's midnight. When currentDay is
        // today they are equal, so next is disabled; when it is yesterday, next is enabled.
        view()?.enableNextButton(currentDay.plusDays(1).withTime(0, 0,0,0) < DateTime.now().plusDays(1).withTime(0, 0,0,0) )
        // Previous stays enabled while currentDay falls after the date five months ago. On that
        // date itself it is disabled.
        view()?.enablePrevButton(currentDay.plusDays(1).withTime(0, 0,0,0) > DateTime.now().minusMonths(5).plusDays(1).withTime(0, 0,0,0))
    }

    fun loadTrips() {
        job.cancel() // Cancel any trip load still running
        launch {
            tripRepo {
                with(vehicleId) { id ->
                    view()?.setDateView(currentDay.toDate())
                    // Geocoding runs on the list before the view receives it.
                    val tripList = trips(id, currentDay.toDate())
                    geocode(tripList)
                    view()?.updateView(tripList)
                }
            }
        }
    }

    /**
     * No range check happens here; the limits come only from the button states.
     */
    fun getNextDay() {
        currentDay = currentDay.plusDays(1)
        validatePaging()

        view()?.setDateView(currentDay.toDate())
    }

    fun getPreviousDay() {
        currentDay = currentDay.minusDays(1)
        validatePaging()

        view()?.setDateView(currentDay.toDate())
    }

    fun getSelectedDay(selectedDate: DateTime) {
        // Taken as given, including its time of day and zone.
        currentDay = selectedDate
        validatePaging()

        view()?.setDateView(currentDay.toDate())
    }

    fun displayDay() {
        val formatter: DateTimeFormatter = DateTimeFormat.forPattern("EEEE MMM d, Y")
        // tripDate must match a full weekday name, short month, day and year. A mismatch makes
        // parseDateTime throw IllegalArgumentException.
        currentDay = formatter.parseDateTime(tripDate)

        view()?.setDateView(currentDay.toDate())
    }

    fun getTotalDays() : Int {
        // Counts whole days between five months ago and now.
        return Days.daysBetween(DateTime.now().minusMonths(5), DateTime.now()).days
    }

    fun getPageNumber(selectedDate: DateTime) : Int {
        // Today maps to getTotalDays() and the date five months ago maps to 0.
        return getTotalDays() - Days.daysBetween(selectedDate, DateTime.now()).days
    }

}
