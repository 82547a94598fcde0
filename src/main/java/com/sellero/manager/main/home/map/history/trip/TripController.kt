/*
 * Shows one trip on a map screen with a toolbar, the day's date, the trip times and buttons to
 * step to the previous or next trip. The controller only forwards clicks and map readiness to the
 * injected TripPresenter, which drives the screen back through the TripView methods: title, time
 * text, button visibility, clearing and drawing the map, and moving the camera. The MapView's
 * lifecycle is driven by hand, started in onViewBound and torn down in onDestroyView. The map
 * exists only after onMapReady, which is also where the presenter is asked to load trips for
 * tripId and currentDay. Until then, every map call does nothing.
 */
package com.sellero.manager.main.home.map.history.trip

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLngBounds
import com.sellero.manager.BaseController
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.drawTrip
import com.sellero.manager.hide
import com.sellero.manager.jodaHourMinHalfDay
import com.sellero.manager.jodaWeekDayMonthYear
import com.sellero.manager.show
import org.joda.time.DateTime
import timber.log.Timber
import javax.inject.Inject

@Layout(R.layout.controller_trip)
class TripController()
    : BaseController(),
      TripView,
      OnMapReadyCallback,
      ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Null until onMapReady, so clearMap, moveCamera and drawMapPath do nothing before then.
     */
    private var map: GoogleMap? = null
    /**
     * Computed once on first use as 10% of the display width, so 1080 px gives 108 px; if the
     * MapView or its display is missing at that moment, the width stays 0 and the padding stays 0.
     */
    private val padding: Int by lazy {
        var width = 0
        val displayMetrics = DisplayMetrics()
        view?.findViewById<MapView>(R.id.tripPagerMapView)
            ?.display
            ?.getMetrics(displayMetrics)
        width = displayMetrics.widthPixels
        (width * 0.10).toInt()
    }
    @Inject lateinit var presenter: TripPresenter
    /**
     * Both keep these defaults unless the two-argument constructor or onRestoreInstanceState sets
     * them.
     */
    private var tripId: String = ""
    private var currentDay: DateTime = DateTime.now()

    init {
        // Runs on every construction path, before the secondary constructor's body.
        Manager.component.inject(this)
    }

    constructor(tripId: String,
                currentDay: DateTime)
        : this() {
        this.tripId = tripId
        this.currentDay = currentDay
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        tripId = savedInstanceState.getString(TRIP_ID) ?: ""
        // A missing key yields 0, the epoch; DateTime(long) places the restored instant in the
        // default zone.
        currentDay = DateTime(savedInstanceState.getLong(CURRENT_DAY))
    }

    override fun onViewBound(view: View) {
        // Add a toolbar
        setSupportActionBar(view.findViewById(R.id.tripToolbar))
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Update date
        view.findViewById<TextView>(R.id.tripPagerDateTextView).text = currentDay.jodaWeekDayMonthYear()

        // Navigation icon (toolbar's back)
        view.findViewById<Toolbar>(R.id.tripToolbar)
            .setNavigationOnClickListener {
                // Back navigation pops this controller off the router.
                router.popCurrentController()
            }

        // Next/Previous trip
        view.findViewById<ImageButton>(R.id.tripPagerBackButton)
            .setOnClickListener {
                previousTripClicked()
            }

        view.findViewById<ImageButton>(R.id.tripPagerForwardButton)
            .setOnClickListener {
                nextTripClicked()
            }


        // Initialize map
        view.findViewById<MapView>(R.id.tripPagerMapView)
            .onCreate(null)
        view.findViewById<MapView>(R.id.tripPagerMapView)
            .getMapAsync(this)
        view.findViewById<MapView>(R.id.tripPagerMapView)
            .onStart()
        view.findViewById<MapView>(R.id.tripPagerMapView)
            .onResume()

    }

    override fun onAttach(view: View) {
        // Registers this screen with the presenter each time the view is attached.
        presenter.takeView(this)
    }

    override fun enableNextButton(isEnabled: Boolean) {
        view?.let {
            if (isEnabled) {
                it.findViewById<ImageButton>(R.id.tripPagerForwardButton)
                    .show()
            } else {
                it.findViewById<ImageButton>(R.id.tripPagerForwardButton)
                    .hide()
            }
        } ?: run {
            // With no view the request is only logged; the button state is not kept for later.
            Timber.w("View was null during setTripView in ${TripController::class.java.simpleName}")
        }
    }

    override fun enablePrevButton(isEnabled: Boolean) {
        view?.let {
            if (isEnabled) {
                it.findViewById<ImageButton>(R.id.tripPagerBackButton)
                    .show()
            } else {
                it.findViewById<ImageButton>(R.id.tripPagerBackButton)
                    .hide()
            }
        } ?: run {
            Timber.w("View was null during setTripView in ${TripController::class.java.simpleName}")
        }
    }

    private fun nextTripClicked() = presenter.getNextTrip()

    private fun previousTripClicked() = presenter.getPrevious()

    override fun setTitle(titleRes: String) {
        view?.findViewById<Toolbar>(R.id.tripToolbar)
            ?.let {
                it.title = titleRes
            }
    }

    /**
     * Fills the format string with number, the end time, and either the start time or the
     * in-progress label.
     */
    override fun setDateView(number: Int,
                             startDate: Long,
                             endDate: Long,
                             isInProgress: Boolean) {
        view?.let{
            view ->
            val progressText = getString(R.string.trip_info_in_progress)
            val titleSpannableString = SpannableString(getString(R.string.trip_end_start_time,
                                                                 number,
                                                                 DateTime(endDate).jodaHourMinHalfDay(),
                                                                 if (isInProgress) {
                                                                     progressText
                                                                 } else {
                                                                     DateTime(startDate).jodaHourMinHalfDay()
                                                                 }))
            if (isInProgress) {
                // Locates the label's first occurrence in the formatted text, so the italic span
                // lands on it wherever the format string places it.
                val progressTextStart = titleSpannableString.indexOf(progressText)
                titleSpannableString.setSpan(StyleSpan(Typeface.ITALIC),
                                             progressTextStart,
                                             progressTextStart + progressText.length,
                                             0)
            }
            view.findViewById<TextView>(R.id.tripPagerTimeTextView).text = titleSpannableString
        }
    }

    /**
     * Saves the two values that onRestoreInstanceState reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(TRIP_ID,
                           tripId)
        outState.putLong(CURRENT_DAY,
                         currentDay.millis)
    }

    /**
     * Teardown mirrors onViewBound: the layout listener is removed, then pause, stop and destroy,
     * and the presenter releases the view before the base class runs.
     */
    override fun onDestroyView(view: View) {
        view.findViewById<MapView>(R.id.tripPagerMapView)
            .viewTreeObserver
            .removeOnGlobalLayoutListener(this)
        view.findViewById<MapView>(R.id.tripPagerMapView)
            .onPause()
        view.findViewById<MapView>(R.id.tripPagerMapView)
            .onStop()
        view.findViewById<MapView>(R.id.tripPagerMapView)
            .onDestroy()
        presenter.dropView(this)
        super.onDestroyView(view)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // Turns off the location button, map toolbar, compass, indoor picker and the tilt and
        // rotate gestures.
        map?.uiSettings
           ?.apply {
               isMyLocationButtonEnabled = false
               isMapToolbarEnabled = false
               isCompassEnabled = false
               isIndoorLevelPickerEnabled = false
               isTiltGesturesEnabled = false
               isRotateGesturesEnabled = false
           }
        map?.setInfoWindowAdapter(HistoryPointInfoWindowAdapter(applicationContext))
        // This listener removes itself on its first callback in onGlobalLayout.
        view?.findViewById<MapView>(R.id.tripPagerMapView)
            ?.viewTreeObserver
            ?.addOnGlobalLayoutListener(this)
        // Trips are requested only here, after map has been set.
        presenter.getMovingTrips(tripId,
                                 currentDay)
    }

    /**
     * Does nothing but unregister itself, so it reacts to a single layout pass.
     */
    override fun onGlobalLayout() {
        view?.findViewById<MapView>(R.id.tripPagerMapView)
            ?.viewTreeObserver
            ?.removeOnGlobalLayoutListener(this)
    }

    override fun clearMap() {
        map?.clear()
    }

    override fun moveCamera(bounds: LatLngBounds) {
        // The first call here fixes the lazy padding; the bounds are then fitted with that margin
        // on each side.
        map?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                                                            padding))
    }

    override fun drawMapPath(trip: RawTrip) {
        // applicationContext is asserted non-null before the trip is drawn on the current map.
        map?.drawTrip(applicationContext!!,
                      trip)
    }

    companion object {
        /**
         * Bundle keys carry the class name as a prefix so they stay distinct from other saved
         * entries.
         */
        internal const val TRIP_ID = "TripController.TRIP_ID"
        internal const val CURRENT_DAY = "TripController.CURRENT_DAY"
    }
}
