/*
 * Holds the state for one vehicle's trip-history screen, with `selectedDate` driving all of it.
 * Each new date starts a repository request for that day's trips, and the request's state stream
 * is turned into list rows: a summary, a loading row, an empty row, or numbered trips with stop
 * gaps between them. A collector in `init` turns the same date into a week index for the
 * thirteen-week pager. `dayForIndex` builds the calendar cells for each week page. The two click
 * listeners write back into `selectedDate` and `selectedTrip`, which closes the loop.
 */
package com.sellero.manager.ui.map.sheets.vehicle.trips

import android.app.Application

import androidx.annotation.ColorRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import bd.Trip

import com.sellero.manager.R

import dagger.hilt.android.lifecycle.HiltViewModel
import fd.BaseRepository
import fd.VehicleRepository

import java.math.RoundingMode
import java.text.DecimalFormat
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import qe.TripsFragmentArgs

import rd.ListItem

import wc.Event

@HiltViewModel
class TripsViewModel @Inject constructor(private val application: Application, vehicleRepository: VehicleRepository, state: SavedStateHandle) : ViewModel() {

    /**
     * Both `vehicleId` and `vehicleLabel` must be in the saved state and non-null, or building the
     * ViewModel throws `IllegalArgumentException`. This property is declared before `tripItems`
     * because that flow starts eagerly and reads `args.vehicleId`.
     */
    val args = TripsFragmentArgs().also { fragmentArgs ->
        if (!state.contains("vehicleId")) {
            throw IllegalArgumentException("Required argument \"vehicleId\" is missing and does not have an android:defaultValue")
        }
        val vehicleId = state.get<String>("vehicleId")
            ?: throw IllegalArgumentException("Argument \"vehicleId\" is marked as non-null but was passed a null value.")
        fragmentArgs.arguments["vehicleId"] = vehicleId
        if (!state.contains("vehicleLabel")) {
            throw IllegalArgumentException("Required argument \"vehicleLabel\" is missing and does not have an android:defaultValue")
        }
        val vehicleLabel = state.get<String>("vehicleLabel")
            ?: throw IllegalArgumentException("Argument \"vehicleLabel\" is marked as non-null but was passed a null value.")
        fragmentArgs.arguments["vehicleLabel"] = vehicleLabel
    }
    /**
     * Starts at today's date. Every new value triggers a fresh trip request and a new week index.
     */
    val selectedDate = MutableStateFlow(LocalDate.now())
    val selectedWeekNumber = MutableStateFlow<Int?>(null)
    /**
     * Holds a zero-based index into the trip list, set by `tripClickListener` from the one-based
     * `number`.
     */
    val selectedTrip = MutableStateFlow<Event<Int>?>(null)
    val loading = MutableStateFlow(false)
    /**
     * Replaced by a new request each time the date changes.
     */
    private var tripsState: BaseRepository.Request<List<Trip>>? = null
    /**
     * The date goes to the repository as MM/dd/yyyy. `flatMapLatest` stops following the previous
     * request's state as soon as a newer date arrives.
     */
    val tripItems = selectedDate
        .mapNotNull { date ->
            tripsState = vehicleRepository.getVehicleTripHistory(
                date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")),
                args.vehicleId
            )
            tripsState
        }
        .flatMapLatest { it.state }
        .map { (state, trips) ->
            val summary = selectedDate.value
                .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
                .let {
                    // `summary` stays null while `trips` is null, so only the date is shown.
                    TripSummaryItem(
                        date = it,
                        summary = trips
                            ?.let { otherTrips ->
                                val totalCount = "${otherTrips.size}"
                                // `RoundingMode.DOWN` truncates instead of rounding. For example,
                                // 12.349 becomes "12.34" and 5.0 becomes "5".
                                val totalDistance = DecimalFormat("0.##").apply {
                                    roundingMode = RoundingMode.DOWN
                                }.format(otherTrips.sumOf { trip -> trip.distance.toDouble() })
                                // The durations are summed as doubles, and the total is read as
                                // milliseconds.
                                val totalDuration = Duration.ofMillis(otherTrips.sumOf { trip -> trip.duration.toDouble() }.toLong())
                                val totalHours = totalDuration.toHours()
                                // `toMinutes` returns the total minutes, which is why the two-part
                                // form below uses `% 60`. For example, 125 minutes gives "2h 5m",
                                // and 45 minutes gives "45m".
                                val totalMinutes = totalDuration.toMinutes()
                                val totalTime = if (totalHours == 0L) {
                                    "${totalMinutes}m"
                                } else {
                                    "${totalHours}h ${totalMinutes % 60}m"
                                }
                                application.getString(
                                    R.string.history_day_summary,
                                    totalCount,
                                    totalDistance,
                                    totalTime
                                )
                            }
                    )
                }
            when {
                // A load with no trips yet shows the summary over a loading row. A load that
                // already has trips falls through and lists them.
                state == BaseRepository.State.LOADING && trips == null ->
                    listOf(summary, LoadingItem())

                // While the state is `FETCHING`, the list is cleared.
                state == BaseRepository.State.FETCHING -> emptyList<ListItem>()
                // A null or empty result gets a summary with an empty text, followed by the
                // empty-state row.
                trips.isNullOrEmpty() -> listOf(
                    TripSummaryItem(
                        date = selectedDate.value.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)),
                        summary = ""
                    ),
                    EmptyTripsItem()
                )

                else -> (trips.mapIndexed { idx, trip ->
                    val prevTrip = trips.getOrNull(idx - 1)
                    // `number` counts from 1, and the summary row is appended after the last trip.
                    TripListItem(
                        item = trip,
                        number = idx + 1,
                        tripItemClick = tripClickListener,
                        stoppedText = prevTrip?.endTime?.let { prevEnd ->
                            val leavingAt = trip.startTime ?: return@let null
                            // This is the gap from the previous trip's end to this trip's start.
                            // The first trip, or any missing time, gives null. For example, if the
                            // previous trip ended at 10:00 and this one starts at 11:25, the
                            // result is "1" hours and "25" minutes.
                            val stopDuration = Duration.between(prevEnd, leavingAt)
                            application.getString(
                                R.string.trip_stop_separator_duration,
                                stopDuration.toHours().toString(),
                                (stopDuration.toMinutes() % 60).toString()
                            )
                        },
                        date = selectedDate.value
                    )
                } + summary).toList()
            }
                .also {
                    // Runs after the list is built, so `loading` is cleared for every state except
                    // `LOADING`.
                    if (state != BaseRepository.State.LOADING) {
                        loading.value = false
                    }
                }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Thirteen weeks, with index 0 holding twelve weeks back and index 12 holding today.
     */
    val weekItems = MutableStateFlow((12 downTo 0).map {
        // "Today" is fixed once, when the ViewModel is created.
        LocalDate.now().minusWeeks(it.toLong())
    }.map {
        WeekPagerItem(date = it)
    }.toList())

    init {
        viewModelScope.launch {
            // The week index is 12 minus the number of whole weeks between the Sunday of the
            // current week and the Sunday of the selected date's week. For example, a date two
            // weeks back gives a 14-day gap, so 14 / 7 = 2 and the index is 10. That matches the
            // position of that week in `weekItems`.
            selectedDate.collectLatest { date ->
                // The current week is number 12; earlier weeks count down from it
                selectedWeekNumber.value = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
                    .let { thisWeek ->
                        val weeksDiff = LocalDate.now()
                            .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
                            .minusDays(thisWeek.toEpochDay())
                            .toEpochDay() / 7
                        12 - weeksDiff.toInt()
                    }
            }
        }
    }

    /**
     * `index` is the day offset 0 to 6 from the Sunday that starts `listItem`'s week. Mapping over
     * `selectedDate` makes the cell re-emit whenever the selection changes. Each call starts its
     * own eager `StateFlow` in `viewModelScope`, which begins as null.
     */
    fun dayForIndex(index: Int, listItem: WeekPagerItem) = selectedDate.map {
        val dayOfMonth = listItem.date
            .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
            .plusDays(index.toLong())
            .dayOfMonth
            .toString()
        val dayOfWeekShort =
            listItem.date
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
                .plusDays(index.toLong())
                .dayOfWeek
                .getDisplayName(TextStyle.NARROW, Locale.getDefault())
        val isToday = listItem.date
            .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
            .plusDays(index.toLong())
            .isEqual(LocalDate.now())
        val isInFuture = listItem.date
            .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
            .plusDays(index.toLong())
            .isAfter(LocalDate.now())

        // Only the selected day gets `R.color.primary` as its background. The today tint applies
        // only when today is not selected.
        val isSelected = selectedDate.value == listItem.date.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).plusDays(index.toLong())
        // For text color, a future day shows as disabled even when it is selected.
        CalendarDayItem(
            date = listItem.date.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).plusDays(index.toLong()),
            dayName = dayOfWeekShort,
            day = dayOfMonth,
            isSelected = isSelected,
            isToday = isToday,
            isInFuture = isInFuture,
            dayBackgroundTint = if (isSelected) R.color.primary else if (isToday) R.color.primary20 else R.color.background,
            dayTextColor = if (isInFuture) R.color.textDisabled else if (isSelected) R.color.onPrimary else R.color.primary,
            itemClick = dateClickListener
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * This class is not a `ListItem`. It is emitted only through `dayForIndex`.
     */
    data class CalendarDayItem(
        val date: LocalDate,
        val dayName: String,
        val day: String,
        val isSelected: Boolean,
        val isToday: Boolean,
        val isInFuture: Boolean,
        @ColorRes val dayBackgroundTint: Int,
        @ColorRes val dayTextColor: Int,
        val itemClick: (LocalDate) -> Unit
    )

    data class WeekPagerItem(val date: LocalDate) : ListItem(10)

    data class TripSummaryItem(
        val date: String,
        val summary: String?,
    ) : ListItem(11)

    class LoadingItem : ListItem(9)

    class EmptyTripsItem : ListItem(12)

    data class TripListItem(
        val item: Trip,
        val tripItemClick: (TripListItem) -> Unit,
        val number: Int,
        val stoppedText: String?,
        val date: LocalDate
    ) : ListItem(8) {

    }

    /**
     * Stores the clicked row's zero-based position, wrapped in an `Event`.
     */
    val tripClickListener = { trip: TripListItem ->
        selectedTrip.value = Event(trip.number - 1)
    }

    /**
     * Setting the date triggers a new trip request and a new week index through the flows above.
     */
    val dateClickListener = { date: LocalDate ->
        selectedDate.value = date
    }

}
