/*
 * A RecyclerView adapter that shows a list of DisplayTrip items in three row layouts. Movement
 * trips get a map preview, a numbered header, distance and duration, and an event timeline. Stop
 * or idle trips get a separator showing their duration, and no-data trips get a placeholder sized
 * from the screen height. getItemViewType maps each DisplayTrip subtype to an enum ordinal,
 * onCreateViewHolder turns that ordinal back into a holder, and onBindViewHolder hands the item to
 * that holder's bind. The whole list is swapped through updateItems, and header numbers are worked
 * out from whatever list is current.
 */
package com.sellero.manager.main.home.map.history

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.MapView
import com.sellero.manager.drawTrip
import com.sellero.manager.getMileUnit
import com.sellero.manager.getTimeUnit
import com.sellero.manager.hide
import com.sellero.manager.inflate
import com.sellero.manager.show
import com.sellero.manager.R
import com.sellero.manager.data.models.TripEvent

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

class TripListAdapter(private var items: List<DisplayTrip> = emptyList(),
                      val moveTripClickListener: (List<String>) -> Unit) :
    RecyclerView.Adapter<TripListAdapter.ViewHolder>() {

    override fun getItemCount() = items.size

    /**
     * The enum ordinal serves as the view type, and onCreateViewHolder reads the same ordinals, so
     * both sides stay consistent if the enum is reordered.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is DisplayTrip.MovementTrip -> DisplayTripType.MOVEMENT_TRIP.ordinal
            is DisplayTrip.NonMovementTrip -> DisplayTripType.NONMOVEMENT_TRIP.ordinal
            is DisplayTrip.NoDataTrip -> DisplayTripType.NO_DATA_TRIP.ordinal
        }
    }

    private enum class DisplayTripType {
        MOVEMENT_TRIP,
        NONMOVEMENT_TRIP,
        NO_DATA_TRIP
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int): ViewHolder {

        // Any view type outside the three ordinals throws instead of returning a holder.
        return when (viewType) {
            DisplayTripType.MOVEMENT_TRIP.ordinal -> MovementTripHolder(parent.inflate(R.layout.trip_info_list_item))
            DisplayTripType.NONMOVEMENT_TRIP.ordinal -> StopOrIdleTripHolder(parent.inflate(R.layout.trip_separator_list_item))
            DisplayTripType.NO_DATA_TRIP.ordinal -> NoDataTripHolder(parent.inflate(R.layout.trip_no_data_list_item))
            else -> throw Exception("Invalid Trip viewType $viewType in ${TripListAdapter::class.java.simpleName}")
        }
    }

    /**
     * Every branch calls the same bind. The cast inside each holder's bind relies on
     * getItemViewType having produced a matching holder for this position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (items[position]) {
            is DisplayTrip.MovementTrip -> holder.bind(items[position])
            is DisplayTrip.NonMovementTrip -> holder.bind(items[position])
            is DisplayTrip.NoDataTrip -> holder.bind(items[position])
        }
    }

    abstract inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(trip: DisplayTrip)
    }

    inner class MovementTripHolder(val view: View) : ViewHolder(view) {

        /**
         * The MapView is created once per holder with no saved state and marked not clickable,
         * while taps are handled by the row's own listener set in bind.
         */
        init {
            val mapView = view.findViewById<MapView>(R.id.tripInfoMapView)
            mapView.onCreate(null)
            mapView.isClickable = false
        }

        override fun bind(trip: DisplayTrip) {
            val tripDisplay = trip as DisplayTrip.MovementTrip
            val mapViewBacking = view.findViewById<ConstraintLayout>(R.id.tripInfoMapConstraintView)
            val locationLoadWarning =  view.findViewById<TextView>(R.id.tripInfoLoadWarningTextView)
            locationLoadWarning.hide()

            mapViewBacking.setBackgroundColor(ContextCompat.getColor(view.context, R.color.White))
            view.setOnClickListener {
                moveTripClickListener.invoke(tripDisplay.idSequence)
            }

            // A recycled row that already has a measured size draws the map at once. A fresh row
            // waits for a layout pass in which the MapView has a nonzero size, then removes its
            // listener so the map is populated only once.
            if (view.measuredHeight > 0 && view.measuredWidth > 0) {
                populateMap(tripDisplay)
            } else {
                view.findViewById<MapView>(R.id.tripInfoMapView).apply {
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val mapView = this@apply
                            if (mapView.measuredWidth > 0 && mapView.measuredHeight > 0) {
                                mapView.viewTreeObserver
                                    .removeOnGlobalLayoutListener(this)
                                populateMap(tripDisplay)
                            }
                        }
                    })
                }
            }

            // Check if Display is going to cross day boundaries
            var dayDivider = " "
            // The events are walked in reverse, and each event's start day-of-year in the device
            // zone is compared with the one before it. If any pair differs, the header gets the
            // split text; otherwise it keeps a single space. Index 0 finds no previous event
            // through getOrNull(-1) and is skipped.
            tripDisplay.events.reversed().forEachIndexed{ index, event ->
                val previousIndex = index - 1
                val previousEvent = tripDisplay.events.reversed().getOrNull(previousIndex)
                previousEvent?.let {
                    val previousEventDateTime = DateTime(previousEvent.startDate).withZone(DateTimeZone.getDefault())
                    val currentEventDateTime = DateTime(event.startDate).withZone(DateTimeZone.getDefault())
                    if (previousEventDateTime.dayOfYear != currentEventDateTime.dayOfYear) {
                        dayDivider = view.context.getString(R.string.trip_info_summary_split)
                    }
                }
            }

            //  Trip Header
            val inProgress = tripDisplay.events.filterIsInstance<TripEvent.TripEnd>().any { (it as TripEvent.TripEnd).inProgress }
            // The in-progress title is used when any TripEnd event is flagged inProgress.
            if (inProgress) {
                view.findViewById<TextView>(R.id.tripInfoSummaryTextView).text =
                    view.context.getString(R.string.trip_info_in_progress_title,
                        movementTripDisplayPosition(tripDisplay),
                        dayDivider)
            } else {
                view.findViewById<TextView>(R.id.tripInfoSummaryTextView).text =
                    view.context.getString(R.string.trip_info_summary_title,
                        movementTripDisplayPosition(tripDisplay),
                        dayDivider)
            }

            // US symbols keep "." as the decimal separator so toFloat can parse the output.
            // CEILING rounds up to one decimal, so 2.31 miles becomes "2.4" and 3.0 becomes "3".
            val formatter = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
            formatter.roundingMode = RoundingMode.CEILING
            val distance = formatter.format(tripDisplay.distanceInMiles).toFloat()
            view.findViewById<TextView>(R.id.tripInfoDistanceTimeTextView)
                .text = view.context.getString(R.string.trip_info_duration_distance,
                view.context.getMileUnit(distance),
                view.context.getTimeUnit(Period(DateTime(trip.startDate), DateTime(trip.endDate)))
            )

            view.findViewById<TripSegmentView>(R.id.tripInfoTimelineSegmentView).loadEvents(tripDisplay.events)

        }

        /**
         * Once the map is ready, the toolbar is turned off, the trip is drawn with drawTrip, and
         * the MapView is made visible.
         */
        fun populateMap(trip: DisplayTrip.MovementTrip) {
            view.findViewById<MapView>(R.id.tripInfoMapView).getMapAsync {
                it.uiSettings.isMapToolbarEnabled = false
                it.drawTrip(view.context, trip.trip)
                view.findViewById<MapView>(R.id.tripInfoMapView).show()
            }
        }
    }

    inner class StopOrIdleTripHolder(val view: View) : ViewHolder(view) {
        override fun bind(trip: DisplayTrip) {
            val tripDisplay = trip as DisplayTrip.NonMovementTrip
            view.findViewById<TextView>(R.id.summaryTripSeparatorTextView).text =
                view.context.getString(R.string.trip_stop_separator_duration,
                    view.context.getTimeUnit(Period(DateTime(trip.startDate), DateTime(trip.endDate)))
                )
        }
    }

    inner class NoDataTripHolder(private val view: View) : ViewHolder(view) {
        override fun bind(trip: DisplayTrip) {
            val tripDisplay = trip as DisplayTrip.NoDataTrip
            // The placeholder height is three quarters of the display height, so a 2000 px screen
            // gives 1500 px.
            val heightPixels = view.resources.displayMetrics.heightPixels
            val actualHeight = (heightPixels * 0.75f).toInt()
            view.findViewById<ConstraintLayout>(R.id.noTripDataConstraintLayout).layoutParams.height = actualHeight
        }
    }

    /**
     * The list reference is replaced and every row is rebound, with no diffing.
     */
    fun updateItems(items: List<DisplayTrip>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Trips are numbered within the movement-only subset, counting from its end. With three
     * movement trips, the first gets 3 and the last gets 1. A trip that indexOf cannot find in the
     * current items throws.
     */
    private fun movementTripDisplayPosition(trip: DisplayTrip.MovementTrip): Int {
        val movementList = items.filterIsInstance<DisplayTrip.MovementTrip>()
        val position = movementList.indexOf(trip)
        if (position != -1) {
            return movementList.size - position
        } else {
            throw Exception("Trip does not exist while setting position in ${TripListAdapter::class.java.simpleName}")
        }
    }
}
