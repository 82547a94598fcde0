/*
 * Binds one bottom-sheet view to one of three kinds of map entity: a vehicle, a landmark or a
 * dropped pin position. bindEntity picks the kind by runtime type. A private state code records
 * which header and content layouts are inflated into the two containers, so layouts are swapped
 * only when the kind changes. The owner calls the later setters (addresses, street view, alerts,
 * runtime, attributes, nearby vehicles) as data arrives; many of them return early when state is
 * not the kind they serve. User taps go out through the public callback properties, which the
 * owner assigns.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.sellero.manager.R
import com.sellero.manager.charts.ArcChart
import com.sellero.manager.data.models.Attribute
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.models.ScoreCard
import com.sellero.manager.getFormattedTimeBetween
import com.sellero.manager.hide
import com.sellero.manager.inflate
import com.sellero.manager.interpretHtml
import com.sellero.manager.makeAddressTwoLines
import com.sellero.manager.compoundRight
import com.sellero.manager.show
import com.sellero.manager.toStreetViewURI
import com.splunk.mint.Mint
import org.joda.time.DateTime

/**
 * Wraps the root view that holds bottomSheetHeaderContainer and bottomSheetContentContainer. Every
 * child is looked up with findViewById at call time, so no child reference outlives a layout swap
 * done by setupLayout.
 */
class DetailDrawerBinder(private val view: View) {
    companion object {
        /**
         * Values stored in state; each names the layout pair that is currently inflated. Landmarks
         * and dropped pins inflate the same layouts but get different codes, because they set up
         * those views differently.
         */
        private const val VEHICLE = 0
        private const val LANDMARK = 1
        private const val DROPPED_PIN = 2
    }

    /**
     * -1 matches none of the codes, so the first bind of any kind runs setupLayout.
     */
    private var state = -1
    /**
     * Starts as the Int -1, whose equals is false for any RealmVehicle, Landmark or LatLng, so the
     * first bindEntity call always binds.
     */
    private var entity: Any = -1
    /**
     * The alert permission last given. It may come before any vehicle is bound, so each vehicle
     * layout gets it as it is bound.
     */
    private var alertPermitted = true

    /**
     * Every callback defaults to a no-op, or to returning false for the two Boolean ones, so taps
     * do nothing until the owner assigns them.
     */
    var onZoomClicked: (LatLng) -> Unit = {}
    var onMessageClicked: (RealmVehicle) -> Unit = {}
    var onStarClicked: (String) -> Boolean = { false }
    var onTrailClicked: (String) -> Boolean = { false }
    var onHistoryClicked: (String) -> Unit = {}
    var onIgnitionOnAlertClicked: (VehicleAlertState) -> Unit = {}
    var onIgnitionOffAlertClicked: (VehicleAlertState) -> Unit = {}
    var onAssignClicked: () -> Unit = {}
    var onStreetViewClicked: (String) -> Unit = {}
    var onLandmarkStreetViewClicked: (LatLng) -> Unit = {}
    var onCreateLandmarkClicked: (LatLng) -> Unit = {}
    var onScoreCardClicked: (String, String) -> Unit = { _, _ -> }

    fun bindEntity(entity: Any) {
        // == calls equals, so a LatLng with the same coordinates is skipped. For vehicles and
        // landmarks the outcome depends on their own equals.
        if (this.entity == entity) return // If we're binding to the same entity, don't re-bind

        // The entity is stored before the type check, so a value of any other type is remembered
        // while the views stay as they were.
        this.entity = entity

        when (entity) {
            is RealmVehicle -> bindVehicle(entity)
            is Landmark -> bindLandmark(entity)
            is LatLng -> bindPin(entity)
        }
    }

    /**
     * Reuses the landmark layouts. Going from a landmark to a pin still re-inflates them, because
     * state moves from LANDMARK to DROPPED_PIN.
     */
    private fun bindPin(position: LatLng) {
        val v = view
        if (state != DROPPED_PIN) {
            val headerId = R.layout.bottom_sheet_landmark_header
            val contentId = R.layout.bottom_sheet_landmark_content
            setupLayout(headerId, contentId)
            state = DROPPED_PIN
        }

        // The layout may still hold the previous pin's or landmark's street view, so its
        // unavailable text, fullscreen button and toggle tag are reset on every bind.
        v.findViewById<TextView>(R.id.landmarkDetailsStreetUnavailableTextView).visibility = View.GONE
        v.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).tag = false
        v.findViewById<Button>(R.id.landmarkDetailFullscreenStreetViewButton).visibility = View.GONE

        val headerAddressTextView = v.findViewById<TextView>(R.id.landmarkDetailHeaderAddressTextView)
        headerAddressTextView.visibility = View.VISIBLE

        // The address line is shown for pins, so the title's bottom is tied to the address's top.
        // bindLandmark ties it to the header's bottom instead; because the layout is shared, each
        // bind must set its own constraint.
        v.findViewById<ConstraintLayout>(R.id.landmarkHeaderConstraintLayout).apply {
            val cs = ConstraintSet()
            cs.clone(this)
            val textView = v.findViewById<TextView>(R.id.landmarkDetailTitleTextView)
            cs.connect(textView.id, ConstraintSet.BOTTOM, headerAddressTextView.id, ConstraintSet.TOP)
            cs.applyTo(this)
        }

        val mTitleTextView = v.findViewById<TextView>(R.id.landmarkDetailTitleTextView)
        mTitleTextView.text = v.context.getString(R.string.landmark_detail_dropped_pin_title)

        // Shows the raw latitude and longitude first; setAddress replaces this text once an
        // address is known.
        headerAddressTextView.text = v.context.getString(R.string.landmark_bottom_sheet_header_pin_position, position.latitude, position.longitude)

        // The create-landmark button takes the address button's place. The divider is re-anchored
        // under it so that no gap is left where the hidden address button was.
        v.findViewById<Button>(R.id.landmarkDetailAddressButton).hide()
        v.findViewById<Button>(R.id.landmarkDetailCreateLandmarkButton).apply {
            show()
            v.findViewById<ConstraintLayout>(R.id.landmarkDetailRootConstraintLayout).apply {
                val cs = ConstraintSet()
                cs.clone(this)
                val dividerView = v.findViewById<View>(R.id.landmarkDetailAddressDividerView)
                cs.connect(dividerView.id, ConstraintSet.TOP, v.findViewById<Button>(R.id.landmarkDetailCreateLandmarkButton).id, ConstraintSet.BOTTOM)
                cs.applyTo(this)
            }
        }

        // Each listener gets the root view, this binder and the position, so it can reach the same
        // views and callbacks.
        v.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton)
                .setOnClickListener(PinStreetViewToggleListener(view, this, position))
        v.findViewById<Button>(R.id.landmarkDetailFullscreenStreetViewButton)
                .setOnClickListener(PinStreetViewLaunchListener(view, this, position))
        v.findViewById<Button>(R.id.landmarkDetailCreateLandmarkButton).setOnClickListener {
            onCreateLandmarkClicked(position)
        }
    }

    /**
     * Only acts while a pin is bound and its header address is visible. An address that arrives
     * after the sheet has switched to a vehicle or landmark is dropped.
     */
    fun setAddress(address: String) {
        val v = view
        if (state != DROPPED_PIN) return
        val headerAddress = v.findViewById<TextView>(R.id.landmarkDetailHeaderAddressTextView)
        if (headerAddress.visibility == View.VISIBLE) {
            headerAddress.text = address
        }
    }

    /**
     * On the first vehicle bind after another kind (or none), the vehicle layouts are inflated.
     * The fresh trip MapView then gets onCreate, which a MapView needs before getMapAsync in
     * setupLastTripPreview can be used.
     */
    private fun bindVehicle(vehicle: RealmVehicle) {
        val v = view
        if (state != VEHICLE) {
            val headerId = R.layout.bottom_sheet_vehicle_header
            val contentId = R.layout.bottom_sheet_vehicle_content
            setupLayout(headerId, contentId)
            v.findViewById<MapView>(R.id.vehicleTripsRecentTripMapView).onCreate(null)
            v.findViewById<MapView>(R.id.vehicleTripsRecentTripMapView).isClickable = false
            state = VEHICLE
            // Replays the stored alert permission onto the new buttons. This must come after state
            // = VEHICLE, because setAlertPermission returns early in any other state.
            setAlertPermission(alertPermitted)
        }

        // Street view stays hidden on each vehicle bind until showStreetPanoramaViewState is
        // called for that vehicle.
        v.findViewById<SimpleDraweeView>(R.id.vehicleDetailsStreetPanoramaView).visibility = View.GONE
        v.findViewById<Button>(R.id.vehicleDetailsStreetViewButton).visibility = View.GONE

        // Each vehicle gets a fresh AttributeAdapter, so setAttributes must be called after
        // bindVehicle. A fresh copy of the vehicle shown (after a star or trail tap) keeps its list.
        v.findViewById<RecyclerView>(R.id.vehicleDetailsAttributesRecyclerView).apply {
            this.isNestedScrollingEnabled = false
            // The tag holds the id of the vehicle the adapter belongs to. On the first bind the
            // tag is unset, so it differs from any id and an adapter is created.
            if (tag != vehicle.id) adapter = AttributeAdapter()
            tag = vehicle.id
        }

        v.findViewById<TextView>(R.id.bottomSheetHeaderTitle).text = vehicle.label
        // A non-empty driver name N becomes "N - " in front of the speed label; an empty name adds
        // nothing.
        val driver = vehicle.driverName.let { if (it.isNotEmpty()) "$it - " else it }
        v.findViewById<TextView>(R.id.bottomSheetHeaderVehicleStatus)
                .text = v.resources.getString(R.string.vehicle_detail_driver_status, driver, vehicle.getSpeedLabel())

        // The header star is filled when the vehicle is implicitly starred, otherwise empty;
        // VehicleStarToggleListener gets the vehicle for taps.
        if (vehicle.isImplicitlyStarred) {
            v.findViewById<AppCompatImageView>(R.id.bottomSheetHeaderStar)
                    .setImageResource(R.drawable.ic_star_filled_light)
        } else {
            v.findViewById<AppCompatImageView>(R.id.bottomSheetHeaderStar)
                    .setImageResource(R.drawable.ic_star_empty)
        }

        v.findViewById<TextView>(R.id.odometerTextView).text = vehicle.getOdometer()

        v.findViewById<TextView>(R.id.vehicleDetailsLastReportedTextView)
                .text = v.resources.getString(
                R.string.vehicle_details_device_last_reported,
                vehicle.timeSinceIgnition
        )

        // A null runtime hides both runtime views.
        setVehicleRuntime(vehicle.runtime)
        // The same button reads "change driver" when a driver is assigned and "assign driver"
        // otherwise.
        if (vehicle.hasDriver) {
            v.findViewById<Button>(R.id.vehicleDetailsAssignDriverButton)
                    .setText(R.string.vehicle_details_change_driver)
        } else {
            v.findViewById<Button>(R.id.vehicleDetailsAssignDriverButton)
                    .setText(R.string.vehicle_details_assign_driver)
        }

        // Both the contact button and the contact row are enabled only when the vehicle has a
        // valid phone number.
        v.findViewById<ImageButton>(R.id.contactImageButton).isEnabled = vehicle.hasValidPhoneNumber()

        // The trail toggle is set from the vehicle on each bind, so it reflects the model rather
        // than the toggle's own last state.
        v.findViewById<ToggleButton>(R.id.vehicleDetailsTrailToggleButton).isChecked = vehicle.isExplicitlyTrailing

        v.findViewById<LinearLayout>(R.id.vehicleDetailsContactLinearLayout).isEnabled = vehicle.hasValidPhoneNumber()
        v.findViewById<TextView>(R.id.vehicleDetailsStreetUnavailableTextView).visibility = View.GONE
        v.findViewById<Button>(R.id.vehicleDetailsShowStreetViewButton).tag = false

        // Registering all the listeners
        v.findViewById<Button>(R.id.vehicleDetailsStreetViewButton)
                .setOnClickListener(VehicleStreetViewLaunchListener(view, this, vehicle))
        v.findViewById<ConstraintLayout>(R.id.vehicleDetailsLocationConstraintView)
                .setOnClickListener(VehicleDirectionsListener(view, this, vehicle))
        v.findViewById<ImageButton>(R.id.contactImageButton)
                .setOnClickListener(VehicleContactDialogListener(view, this, vehicle))
        v.findViewById<ImageButton>(R.id.vehicleDetailsZoomImageButton)
                .setOnClickListener { onZoomClicked.invoke(vehicle.position) }
        v.findViewById<AppCompatImageView>(R.id.bottomSheetHeaderStar)
                .setOnClickListener(VehicleStarToggleListener(view, this, vehicle))
        // A ToggleButton flips its checked state itself on click; the Boolean that onTrailClicked
        // returns is not used here.
        v.findViewById<ToggleButton>(R.id.vehicleDetailsTrailToggleButton).setOnClickListener {
            Mint.logEvent("Trail vehicle")
            vehicle.isExplicitlyTrailing
            onTrailClicked.invoke(vehicle.id)
        }
        v.findViewById<Button>(R.id.vehicleDetailsTripHistoryButton).setOnClickListener {
            Mint.logEvent("View vehicle history")
            onHistoryClicked.invoke(vehicle.id)
        }
        // Each alert button gets its own listener with the vehicle. The labels and colours come
        // later from setIgnitionOnAlertButtonState and setIgnitionOffAlertButtonState.
        v.findViewById<AlertButton>(R.id.vehicleDetailsIgnitionOnAlertButton)
                .setOnClickListener(VehicleIgnitionOnAlertListener(view, this, vehicle))
        v.findViewById<AlertButton>(R.id.vehicleDetailsIgnitionOffAlertButton)
                .setOnClickListener(VehicleIgnitionOffAlertListener(view, this, vehicle))
        v.findViewById<Button>(R.id.vehicleDetailsAssignDriverButton).setOnClickListener {
            Mint.logEvent("Assign driver")
            onAssignClicked.invoke()
        }
        v.findViewById<Button>(R.id.vehicleDetailsCreateLandmarkButton)
                .setOnClickListener { onCreateLandmarkClicked(vehicle.position) }
        v.findViewById<Button>(R.id.vehicleDetailsShowStreetViewButton)
                .setOnClickListener(VehicleStreetViewToggleListener(view, this, vehicle))
        v.findViewById<Button>(R.id.vehicleDetailsScoreCardDetailsButton).setOnClickListener {
            onScoreCardClicked.invoke(vehicle.label, vehicle.id)
        }
    }

    /**
     * Writes into the vehicle content layout and does not check state, so it must be called only
     * while a vehicle is bound.
     */
    fun setSafetyScoreCard(scoreCard: ScoreCard) {
        val v = view
        v.findViewById<ArcChart>(R.id.vehicleSafetyArcChart).apply {
            setCenterTextTypeface(Typeface.DEFAULT_BOLD)
            setValue(scoreCard.score, scoreCard.rating)
        }
        v.findViewById<TextView>(R.id.vehicleSafetyDurationTextView)
                .text = v.context.getString(R.string.vehicle_safety_score_last_seven_days)
    }

    /**
     * A non-null vehicle means street imagery exists. The panorama is shown, loaded from
     * toStreetViewURI(null), and the fullscreen button appears. Null shows the unavailable text
     * and hides the panorama. Ignored unless a vehicle is bound.
     */
    fun showStreetPanoramaViewState(vehicle: RealmVehicle?) {
        val v = view
        if (state != VEHICLE) return
        if (vehicle != null) {
            v.findViewById<SimpleDraweeView>(R.id.vehicleDetailsStreetPanoramaView).apply {
                this.visibility = View.VISIBLE
            }
            v.findViewById<Button>(R.id.vehicleDetailsShowStreetViewButton).apply {
                // The arrow-up drawable marks the toggle as expanded.
                compoundRight = ContextCompat.getDrawable(v.context, R.drawable.ic_arrow_up)
            }
            v.findViewById<TextView>(R.id.vehicleDetailsStreetUnavailableTextView).visibility = View.GONE
            v.findViewById<SimpleDraweeView>(R.id.vehicleDetailsStreetPanoramaView).apply {
                val placeholderImageRequest = vehicle.position.toStreetViewURI(null)
                setImageURI(placeholderImageRequest, v.context)
            }
            v.findViewById<Button>(R.id.vehicleDetailsStreetViewButton).visibility = View.VISIBLE
        } else {
            v.findViewById<TextView>(R.id.vehicleDetailsStreetUnavailableTextView).visibility = View.VISIBLE
            v.findViewById<SimpleDraweeView>(R.id.vehicleDetailsStreetPanoramaView).visibility = View.GONE
        }
    }

    /**
     * Has no state check, and bindVehicle calls it on every bind. The label and its value are
     * shown or hidden together.
     */
    fun setVehicleRuntime(runtime: String?) {
        val v = view
        v.findViewById<TextView>(R.id.runtimeTextView)
                .text = v.resources.getString(R.string.runtime, runtime)
        val mRuntimeLabelTextView = v.findViewById<TextView>(R.id.runtimeLabelTextView)
        if (runtime == null) {
            mRuntimeLabelTextView.hide()
            v.findViewById<TextView>(R.id.runtimeTextView).hide()
        } else {
            mRuntimeLabelTextView.show()
            v.findViewById<TextView>(R.id.runtimeTextView).show()
        }
    }

    /**
     * Text and colour follow the three alert states. Off shows the "add start alerts" prompt, and
     * the other two use HTML-formatted labels.
     */
    fun setIgnitionOnAlertButtonState(alertState: VehicleAlertState) {
        val alertButton = view.findViewById<AlertButton>(R.id.vehicleDetailsIgnitionOnAlertButton)
        // The button is looked up before this check. Outside the vehicle state nothing is changed.
        if (state != VEHICLE) return
        when (alertState) {
            VehicleAlertState.Off -> {
                alertButton.text = alertButton.resources.getString(R.string.vehicle_details_add_start_alerts)
                alertButton.setColor(R.color.vehicleDetailAlertDisabled)
            }
            VehicleAlertState.AlertOnce -> {
                alertButton.text = alertButton.resources.getString(R.string.vehicle_details_start_alert).interpretHtml()
                alertButton.setColor(R.color.vehicleDetailAlertOnce)
            }
            VehicleAlertState.AlertPerpetual -> {
                alertButton.text = alertButton.resources.getString(R.string.vehicle_details_start_alert_perpetual).interpretHtml()
                alertButton.setColor(R.color.vehicleDetailAlertPerpetual)
            }
        }
        // The state is stored on the button itself, so the button holds the state it last showed.
        alertButton.state = alertState
    }

    /**
     * Mirrors setIgnitionOnAlertButtonState for the stop alert, using the stop strings and the
     * same colours.
     */
    fun setIgnitionOffAlertButtonState(alertState: VehicleAlertState) {
        val alertButton = view.findViewById<AlertButton>(R.id.vehicleDetailsIgnitionOffAlertButton)
        if (state != VEHICLE) return
        when (alertState) {
            is VehicleAlertState.Off -> {
                alertButton.text = alertButton.resources.getString(R.string.vehicle_details_add_stop_alerts)
                alertButton.setColor(R.color.vehicleDetailAlertDisabled)
            }
            is VehicleAlertState.AlertOnce -> {
                alertButton.text = alertButton.resources.getString(R.string.vehicle_details_stop_alert).interpretHtml()
                alertButton.setColor(R.color.vehicleDetailAlertOnce)
            }
            is VehicleAlertState.AlertPerpetual -> {
                alertButton.text = alertButton.resources.getString(R.string.vehicle_details_stop_alert_perpetual).interpretHtml()
                alertButton.setColor(R.color.vehicleDetailAlertPerpetual)
            }
        }
        alertButton.state = alertState
    }

    /**
     * Null hides the landmark line rather than leaving an empty row.
     */
    fun setAddressLine1(addressLine: String?) {
        val v = view
        if (state != VEHICLE) return
        v.findViewById<TextView>(R.id.vehicleDetailsLandmarkTextView).apply {
            if (addressLine == null) {
                this.hide()
            } else {
                this.show()
                this.text = addressLine
            }
        }
    }

    fun setAddressLine2(addressLine: String?) {
        val v = view
        if (state != VEHICLE) return
        // A null address line clears the text; otherwise it is split into two lines by
        // makeAddressTwoLines.
        v.findViewById<TextView>(R.id.vehicleDetailsAddressTextView)
                .text = addressLine?.makeAddressTwoLines() ?: null
    }

    /**
     * Needs the vehicle layout, whose MapView was given onCreate in bindVehicle. A trip with no
     * end time is measured up to now: a trip started 40 minutes ago and still running shows 40
     * minutes.
     */
    fun setupLastTripPreview(trip: RawTrip) {
        val v = view
        v.findViewById<TextView>(R.id.vehicleTripsHistoryDurationTextView).text =
                getFormattedTimeBetween(trip.startDateTime, trip.endDatetime ?: DateTime.now())
        v.findViewById<TextView>(R.id.vehicleTripsHistoryStartTextView)
                .text = v.context.getString(
                R.string.vehicle_detail_trip_start,
                trip.formattedStartDate,
                trip.formattedStartTime
        )

        v.findViewById<TextView>(R.id.vehicleTripsHistoryAverageSpeedTextView).text =
                v.context.getString(R.string.vehicle_detail_avg_speed, trip.formattedAverageMph)
        v.findViewById<TextView>(R.id.vehicleTripsHistoryDistanceTextView).text =
                v.context.getString(R.string.vehicle_detail_distance, trip.formattedDistance)

        // The preview is drawn when the map is ready, by LastTripPreviewMapCallback with the same
        // trip.
        v.findViewById<MapView>(R.id.vehicleTripsRecentTripMapView)
                .getMapAsync(LastTripPreviewMapCallback(view, trip))
    }

    /**
     * The cast needs the adapter that bindVehicle installs, so this must follow bindVehicle. An
     * empty list hides the attributes title.
     */
    fun setAttributes(attributes: List<Attribute>) {
        val v = view
        val adapter = v.findViewById<RecyclerView>(R.id.vehicleDetailsAttributesRecyclerView).adapter as AttributeAdapter
        adapter.setAttributes(attributes)

        val attributesTitleTextView = v.findViewById<TextView>(R.id.vehicleDetailsAttributesTitleTextView)
        if (attributes.isEmpty()) {
            attributesTitleTextView.hide()
        } else {
            attributesTitleTextView.show()
        }
    }

    /**
     * The permission is stored before the state check, so a value given while a landmark or pin is
     * shown still applies at the next vehicle bind.
     */
    fun setAlertPermission(permitted: Boolean) {
        val v = view
        alertPermitted = permitted
        if (state != VEHICLE) return
        if (permitted) {
            v.findViewById<AlertButton>(R.id.vehicleDetailsIgnitionOffAlertButton).show()
            v.findViewById<AlertButton>(R.id.vehicleDetailsIgnitionOnAlertButton).show()
            v.findViewById<View>(R.id.vehicleDetailsStopAlertDividerView).show()
            v.findViewById<View>(R.id.vehicleDetailsStartAlertDividerView).show()
        } else {
            v.findViewById<AlertButton>(R.id.vehicleDetailsIgnitionOffAlertButton).hide()
            v.findViewById<AlertButton>(R.id.vehicleDetailsIgnitionOnAlertButton).hide()
            v.findViewById<View>(R.id.vehicleDetailsStopAlertDividerView).hide()
            v.findViewById<View>(R.id.vehicleDetailsStartAlertDividerView).hide()
        }
    }

    /**
     * Unlike the alert permission, this value is not stored. It has to be set again after each
     * bind that re-inflates the vehicle layout.
     */
    fun setDriverAssignPermission(permitted: Boolean) {
        val v = view
        if (state != VEHICLE) return
        v.findViewById<Button>(R.id.vehicleDetailsAssignDriverButton).apply {
            if (permitted) {
                show()
                v.findViewById<View>(R.id.vehicleDetailsAssignDriverDividerView).show()
            } else {
                hide()
                v.findViewById<View>(R.id.vehicleDetailsAssignDriverDividerView).hide()
            }
        }
    }

    /**
     * Shares its layouts with bindPin, so every view that bindPin changes is set back here on each
     * bind.
     */
    private fun bindLandmark(landmark: Landmark) {
        val v = view
        // Setup the view contents
        if (state != LANDMARK) {
            setupLayout(R.layout.bottom_sheet_landmark_header, R.layout.bottom_sheet_landmark_content)
            state = LANDMARK
        }

        v.findViewById<TextView>(R.id.landmarkDetailsStreetUnavailableTextView).visibility = View.GONE
        v.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).tag = false
        v.findViewById<Button>(R.id.landmarkDetailFullscreenStreetViewButton).visibility = View.GONE

        v.findViewById<ConstraintLayout>(R.id.landmarkHeaderConstraintLayout).apply {
            val cs = ConstraintSet()
            cs.clone(this)
            val textView = v.findViewById<TextView>(R.id.landmarkDetailTitleTextView)
            // The header address is hidden for landmarks, so the title is tied to the header's
            // bottom edge.
            cs.connect(textView.id, ConstraintSet.BOTTOM, this.id, ConstraintSet.BOTTOM)
            cs.applyTo(this)
        }

        v.findViewById<TextView>(R.id.landmarkDetailHeaderAddressTextView).hide()

        val mTitleTextView = v.findViewById<TextView>(R.id.landmarkDetailTitleTextView)
        mTitleTextView.text = landmark.label

        v.findViewById<Button>(R.id.landmarkDetailAddressButton).show()
        // The create-landmark button is hidden and the divider is moved back under the address
        // button, undoing bindPin's layout.
        v.findViewById<Button>(R.id.landmarkDetailCreateLandmarkButton).apply {
            hide()
            v.findViewById<ConstraintLayout>(R.id.landmarkDetailRootConstraintLayout).apply {
                val cs = ConstraintSet()
                cs.clone(this)
                val dividerView = v.findViewById<View>(R.id.landmarkDetailAddressDividerView)
                cs.connect(dividerView.id, ConstraintSet.TOP, v.findViewById<Button>(R.id.landmarkDetailAddressButton).id, ConstraintSet.BOTTOM)
                cs.applyTo(this)
            }
        }

        // The create-landmark click listener set by bindPin may remain, but its button is hidden
        // here.
        v.findViewById<Button>(R.id.landmarkDetailFullscreenStreetViewButton)
                .setOnClickListener(LandmarkStreetViewLaunchListener(view, this, landmark))
        v.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton)
                .setOnClickListener(LandmarkStreetViewToggleListener(view, this, landmark))
    }

    /**
     * Serves both landmarks and pins, since they share this layout. No vehicles shows the "no
     * nearby" header; 3 vehicles formats the header with 3. Each call installs a new adapter built
     * from the given list.
     */
    fun showNearbyVehicles(vehicles: List<RealmVehicle>, onVehicleClicked: (RealmVehicle) -> Unit) {
        val v = view
        if (state != LANDMARK && state != DROPPED_PIN) return
        val mPickupsHeader = v.findViewById<TextView>(R.id.landmarkDetailNearbyVehiclesHeader)
        if (vehicles.isEmpty()) {
            mPickupsHeader.text = v.context.getString(R.string.landmark_detail_no_nearby_assets_header)
        } else {
            mPickupsHeader.text = v.context.getString(R.string.landmark_detail_nearby_assets_header, vehicles.size)
        }

        v.findViewById<RecyclerView>(R.id.landmarkDetailNearbyVehiclesRecyclerView).apply {
            adapter = NearbyVehiclesRecyclerAdapter(vehicles, onVehicleClicked)
            val mDividerItemDecoration = DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
            mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(v.context, R.drawable.divider_horizontal)!!)
            this.addItemDecoration(mDividerItemDecoration)
        }
    }

    /**
     * Line1 "12 Main St" with line2 "Springfield" gives "12 Main St\nSpringfield". An empty line1
     * gives just line2, with no blank first line.
     */
    fun showApproximateLandmarkAddress(line1: String, line2: String) {
        val v = view
        if (state != LANDMARK) return
        v.findViewById<Button>(R.id.landmarkDetailAddressButton).text =
                (if (line1.isNotEmpty()) "$line1\n" else line1) + line2
    }

    /**
     * Has no state check and uses views from the shared landmark layout, so it serves pins and
     * landmarks alike. Null shows the unavailable text and hides the image.
     */
    fun showLandmarkStreetPanoramicView(lng: LatLng?) {
        val v = view
        if (lng != null) {
            v.findViewById<SimpleDraweeView>(R.id.landmarkDetailStreetViewImageView).apply {
                this.visibility = View.VISIBLE
            }
            v.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).apply {
                compoundRight = ContextCompat.getDrawable(v.context, R.drawable.ic_arrow_up)
            }
            v.findViewById<TextView>(R.id.landmarkDetailsStreetUnavailableTextView).visibility = View.GONE
            v.findViewById<SimpleDraweeView>(R.id.landmarkDetailStreetViewImageView).apply {
                val placeholderImageRequest = lng.toStreetViewURI(null)
                setImageURI(placeholderImageRequest, v.context)
            }
            v.findViewById<Button>(R.id.landmarkDetailFullscreenStreetViewButton).visibility = View.VISIBLE
        } else {
            v.findViewById<TextView>(R.id.landmarkDetailsStreetUnavailableTextView).visibility = View.VISIBLE
            v.findViewById<SimpleDraweeView>(R.id.landmarkDetailStreetViewImageView).visibility = View.GONE
        }
    }

    /**
     * Both containers are emptied before each inflate. The old children, their listeners and
     * adapters are dropped, which is why the bind methods set every listener again after calling
     * this.
     */
    private fun setupLayout(headerLayoutRes: Int, contentLayoutRes: Int) {
        val v = view
        v.findViewById<FrameLayout>(R.id.bottomSheetHeaderContainer).removeAllViews()
        v.findViewById<FrameLayout>(R.id.bottomSheetHeaderContainer).inflate(headerLayoutRes, true)

        v.findViewById<FrameLayout>(R.id.bottomSheetContentContainer).removeAllViews()
        v.findViewById<FrameLayout>(R.id.bottomSheetContentContainer).inflate(contentLayoutRes, true)
    }
}
