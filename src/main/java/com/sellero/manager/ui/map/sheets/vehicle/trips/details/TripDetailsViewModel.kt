/*
 * Turns a trip index and a date held in this view model into the text shown on a trip details
 * screen. Callers assign listItems and then push values into indexState and dateState.
 * TripItemFlow looks the index up in listItems. TripInfoFlow builds a numbered start and end time
 * line from that item, and DateTextFlow formats the date. Each chain is turned into a StateFlow
 * that starts when the view model is created and begins at null.
 */
package com.sellero.manager.ui.map.sheets.vehicle.trips.details

import android.app.Application

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import bd.TripItem

import com.sellero.manager.R

import fd.VehicleRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

import re.TripDetailsArgs

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class TripDetailsViewModel(
    private val application: Application,
    vehicleRepository: VehicleRepository,
    state: SavedStateHandle
) : ViewModel() {
    // Navigation arguments rebuilt from the saved state; "tripIndex" is required.
    private val navArgs: TripDetailsArgs = TripDetailsArgs().also { args ->
        if (!state.contains("tripIndex")) {
            throw IllegalArgumentException("Required argument \"tripIndex\" is missing and does not have an android:defaultValue")
        }
        // The check above ensures the key exists, so a missing argument fails with that message
        // instead of here.
        val tripIndex: Int = state.get<Int>("tripIndex")!!
        args.arguments.put("tripIndex", tripIndex)
    }
    val dateState = MutableStateFlow<LocalDate?>(null)
    val indexState = MutableStateFlow<Int?>(null)
    /**
     * This must be assigned before indexState gets a non-null value, and every index pushed must
     * be within its bounds.
     */
    lateinit var listItems: List<TripItem>

    /**
     * Declaration order matters because tripInfo reads tripItem during initialization, so tripItem
     * must already exist when tripInfo is built.
     */
    val tripItem = TripItemFlow(indexState, this).stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val dateText = DateTextFlow(dateState).stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val tripInfo = TripInfoFlow(tripItem, this).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    class TripItemFlow(
        private val source: Flow<Int?>,
        private val viewModel: TripDetailsViewModel
    ) : Flow<TripItem> {
        override suspend fun collect(collector: FlowCollector<TripItem>) {
            source.collect(TripItemCollector(collector, viewModel))
        }

        class TripItemCollector(
            private val downstream: FlowCollector<TripItem>,
            private val viewModel: TripDetailsViewModel
        ) : FlowCollector<Int?> {
            override suspend fun emit(value: Int?) {
                // A null index emits nothing, so tripItem keeps its last item rather than going
                // back to null.
                val item = value?.let { viewModel.listItems[it] }
                item?.let { downstream.emit(it) }
            }
        }
    }

    class DateTextFlow(
        private val source: Flow<LocalDate?>
    ) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            source.collect(DateTextCollector(collector))
        }

        class DateTextCollector(
            private val downstream: FlowCollector<String?>
        ) : FlowCollector<LocalDate?> {
            override suspend fun emit(value: LocalDate?) {
                // A null date passes through as null text.
                val dateText = value?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))
                downstream.emit(dateText)
            }
        }
    }

    class TripInfoFlow(
        private val source: Flow<TripItem?>,
        private val viewModel: TripDetailsViewModel
    ) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(TripInfoCollector(collector, viewModel))
        }

        class TripInfoCollector(
            private val downstream: FlowCollector<String>,
            private val viewModel: TripDetailsViewModel
        ) : FlowCollector<TripItem?> {
            /**
             * This also runs for the initial null from tripItem, which gives number 0, no start
             * time and the in-progress text.
             */
            override suspend fun emit(value: TripItem?) {
                // The shown number is one-based, so index 2 displays as 3.
                val num = viewModel.indexState.value?.plus(1) ?: 0
                val startTime =
                    value?.startTime?.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
                // A trip with no end time is shown as still in progress.
                val endTime = value?.endTime?.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
                    ?: viewModel.application.getString(R.string.trip_info_in_progress)
                val infoText =
                    viewModel.application.getString(R.string.trip_end_start_time, num, startTime, endTime)
                downstream.emit(infoText)
            }
        }
    }

}
