/*
 * Shows a fleet of vehicles on a Google map: it clusters them, draws landmark shapes, trails and a
 * dropped pin, and shows details for a selected item in a bottom sheet, with search and a settings
 * drawer on top. User input on the map, drawer and search is passed to the injected MapPresenter,
 * and the presenter calls back through the MapView methods here to draw markers, move the camera
 * and fill the detail drawer. The call order matters: onViewBound creates the drawer binder and
 * the location client, and onAttach connects the client and starts the map. getMapAsync then leads
 * to onMapReady, which installs the map listeners. onDetach and onDestroyView undo these steps.
 * The fields map, clusterManager, droppedPin and location are shared by all of these callbacks and
 * may be null before onMapReady or before the first location fix.
 */
package com.sellero.manager.main.home.map

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.bluelinelabs.conductor.RouterTransaction
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.maps.android.clustering.ClusterManager
import com.sellero.manager.BaseController
import com.sellero.manager.LazyWithReset
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.convertDpToPixel
import com.sellero.manager.data.models.Attribute
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RawTrip
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.models.ScoreCard
import com.sellero.manager.driverassignment.DriverActivity
import com.sellero.manager.feedback.FeedbackActivity
import com.sellero.manager.hide
import com.sellero.manager.hideKeyboard
import com.sellero.manager.login.LoginActivity
import com.sellero.manager.main.home.map.bottomsheet.DetailDrawerBehavior
import com.sellero.manager.main.home.map.bottomsheet.DetailDrawerBinder
import com.sellero.manager.main.home.map.bottomsheet.VehicleAlertState
import com.sellero.manager.main.home.map.clustering.VehicleClusterRenderer
import com.sellero.manager.main.home.map.history.HistoryController
import com.sellero.manager.main.home.map.search.SearchHistoryAdapter
import com.sellero.manager.main.home.map.search.SearchResult
import com.sellero.manager.main.home.map.search.SearchResultsAdapter
import com.sellero.manager.scorecard.ScoreCardController
import com.sellero.spriggan.Spriggan
import com.splunk.mint.Mint

import java.io.IOException
import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.android.synthetic.main.controller_map.view.*
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Conductor controller that serves as the presenter's MapView and also receives drawer item
 * selections, the map-ready callback, fused location updates and location client connection
 * events. It is its own coroutine scope for background work.
 */
@Layout(R.layout.controller_map)
class MapController : BaseController(),
        NavigationView.OnNavigationItemSelectedListener,
        OnMapReadyCallback,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        MapView, CoroutineScope {

    /**
     * Parent of every coroutine started with launch in this controller, such as the one in logout.
     */
    private val job: CompletableJob = Job()

    /**
     * Coroutines launched here run on the IO dispatcher, so code inside a launch block must not
     * touch views.
     */
    override val coroutineContext: CoroutineContext
        get() = (job + Dispatchers.IO)

    /**
     * Filled by Manager.component.inject in the init block, so it is available before any view
     * callback runs.
     */
    @Inject
    internal lateinit var presenter: MapPresenter
    /**
     * Used by the cluster renderer and by logout to mark the messaging token as stale.
     */
    @Inject
    internal lateinit var preferences: PreferencesWrapper

    /**
     * Resettable lazy holder for the bottom sheet behavior. onDetach and onDestroyView reset it,
     * so the next read of bottomSheetBehavior asks DetailDrawerProvider again instead of keeping
     * one tied to an old view.
     */
    private val detailDrawerDelegate = LazyWithReset(DetailDrawerProvider(this))
    private val bottomSheetBehavior: DetailDrawerBehavior<LinearLayout> by detailDrawerDelegate

    /**
     * The three radio groups are kept only so that onDestroyView can detach their change
     * listeners.
     */
    private var labelTypeRadioGroup: RadioGroup? = null
    private var mapTypeRadioGroup: RadioGroup? = null
    private var followTypeRadioGroup: RadioGroup? = null

    /**
     * Marker of the current dropped pin, from a long press or loadDroppedPin. It is removed
     * whenever another entity is bound, the map is tapped or back closes the sheet.
     */
    private var droppedPin: Marker? = null
    /**
     * Assigned in onViewBound; any method that uses it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var detailDrawerBinder: DetailDrawerBinder
    private var map: GoogleMap? = null
    private var googleApiClient: GoogleApiClient? = null
    /**
     * Last fix from onLocationChanged. It stays null until the first update, and while it is null
     * the center button focuses all vehicles instead.
     */
    private var location: LatLng? = null
    /**
     * Created in onMapReady only when a different GoogleMap instance arrives; null until then, so
     * the calls on it are no-ops.
     */
    private var clusterManager: ClusterManager<RealmVehicle>? = null
    private var clusterRenderer: VehicleClusterRenderer? = null
    /**
     * The last decoration and text watcher that setupSearch installed. They are kept so the next
     * attach can remove them before adding new ones.
     */
    private var searchDecoration: DividerItemDecoration? = null
    private var searchTextWatcher: SearchTextWatcher? = null

    init {
        Manager.component.inject(this)
    }

    /**
     * Runs when a view is bound. It wires the button clicks, creates the MapView with no saved
     * state and builds the location client. The client does not connect here; onAttach does that.
     */
    override fun onViewBound(view: View) {
        detailDrawerBinder = DetailDrawerBinder(view.mapBottomSheet)

        view.centerLocationButton.setOnClickListener { onCenterLocationClicked() }
        view.zoom_in_button.setOnClickListener { map?.animateCamera(CameraUpdateFactory.zoomIn()) }
        view.zoom_out_button.setOnClickListener { map?.animateCamera(CameraUpdateFactory.zoomOut()) }
        // Paired with onDestroy in onDestroyView.
        view.mapView?.onCreate(null)

        // Must come after detailDrawerBinder is assigned above, because setupDetailBinder reads it
        // straight away.
        setupDetailBinder()

        // With no application context, googleApiClient stays null, so connecting and location
        // updates silently do nothing.
        applicationContext?.let {
            val builder = GoogleApiClient.Builder(it)
            builder.addApi(LocationServices.API)
            builder.addConnectionCallbacks(this)
            googleApiClient = builder.build()
        }
    }

    private fun onCenterLocationClicked() {
        // Example: after a fix at (52.1, 4.3), a tap animates the camera to that point at the
        // current zoom; before any fix, it asks the presenter to frame all vehicles.
        location.apply { if (this != null) animateCamera(this) else presenter.focusAllVehicles() }
    }

    /**
     * Runs on every attach. The presenter takes the view before the map exists, so presenter calls
     * that need the map are no-ops until onMapReady sets it.
     */
    override fun onAttach(view: View) {
        applicationContext?.let {
            // A denied storage permission sends the user to logout, but the rest of onAttach still
            // runs afterwards.
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) logout()
        }

        presenter.takeView(this)
        // Registered on each attach to match the unregister in onDetach.
        googleApiClient?.registerConnectionCallbacks(this)
        googleApiClient?.connect()
        setupToolbar()
        setupMap()
        setupSearch()

        // Paired with unregisterReceiver in onDetach; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        applicationContext?.registerReceiver(vehicleAlertBroadcastReceiver, IntentFilter("com.sellero.manager.intent.VEHICLE_ALERT_INTENT"))
    }

    /**
     * Runs on every attach. It builds a history adapter, which the list shows first, and a results
     * adapter that the text watcher can switch to, both sharing the two selection callbacks
     * defined below.
     */
    private fun setupSearch() {
        // Setup Results
        view?.let { view ->

            val layoutManager = view.mapSearchResultRecyclerView.layoutManager as LinearLayoutManager
            // The divider orientation follows the list's layout manager; the non-null assertion
            // throws if the divider drawable cannot be loaded.
            val mapDecoration = DividerItemDecoration(view.context, layoutManager.orientation)
            val drawable = ContextCompat.getDrawable(view.context, R.drawable.divider_horizontal)
            mapDecoration.setDrawable(drawable!!)

            // Any result hides the search and is saved to history, but the pin-click flow runs
            // only when its resource is a RealmVehicle; other types are just recorded.
            val onVehicleResult = { vehicleResult: SearchResult<*> ->
                hideSearch()
                presenter.addHistory(vehicleResult)
                val vehicle = vehicleResult.resource as? RealmVehicle
                if (vehicle != null) presenter.onPinClicked(vehicle)

            }

            // Same as the vehicle callback, but for Landmark resources, which are handed to
            // onLandmarkSelected.
            val onLandmarkResult = { landmarkResult: SearchResult<*> ->
                hideSearch()
                presenter.addHistory(landmarkResult)
                val landmark = landmarkResult.resource as? Landmark
                if (landmark != null) presenter.onLandmarkSelected(landmark)
            }

            // Starts empty; HistoryUpdateCallback receives it so the presenter's search history
            // can be put into it.
            val mapSearchHistoryAdapter = SearchHistoryAdapter(emptyList(), onVehicleResult, onLandmarkResult)
            val historyCallback = HistoryUpdateCallback(mapSearchHistoryAdapter)
            presenter.getSearchHistory(historyCallback)

            val mapSearchResultsAdapter = SearchResultsAdapter(emptyList(), onVehicleResult, onLandmarkResult)

            // The previous attach's decoration is removed before the new one is added, otherwise
            // dividers would stack up on every attach.
            view.mapSearchResultRecyclerView.apply {
                adapter = mapSearchHistoryAdapter
                searchDecoration?.let { view.mapSearchResultRecyclerView.removeItemDecoration(it) }
                view.mapSearchResultRecyclerView.addItemDecoration(mapDecoration)
            }
            searchDecoration = mapDecoration

            // If the field kept focus across a re-attach, the focus listener will not fire again,
            // so the results list is shown here directly.
            if (view.mapSearchEditText.hasFocus()) showSearch()

            view.mapSearchEditText.onFocusChangeListener = SearchFocusListener(view, this)

            // Removing the old watcher keeps each keystroke from being handled once per past
            // attach.
            searchTextWatcher?.let { view.mapSearchEditText.removeTextChangedListener(it) }
            val textWatcher = SearchTextWatcher(view, mapSearchResultsAdapter, mapDecoration, mapSearchHistoryAdapter, this)
            view.mapSearchEditText.addTextChangedListener(textWatcher)
            searchTextWatcher = textWatcher
        }
    }

    /**
     * Restores the idle toolbar: menu icon, drawer-opening click, 6dp elevation (9dp while
     * searching), empty text and no keyboard. Results are cleared only if the list currently holds
     * a SearchResultsAdapter, so the history adapter is left as it is.
     */
    private fun hideSearch() {
        view?.let {
            it.mapMenuImageButton.setImageResource(R.drawable.ic_menu_black_24dp)
            it.mapMenuImageButton.setOnClickListener { view?.drawerLayout?.openDrawer(GravityCompat.START) }
            it.mapSearchEditText.clearFocus()
            it.mapSearchEditText.text.clear()
            it.mapToolbar.elevation = convertDpToPixel(6f, it.resources).toFloat()
            it.mapSearchResultRecyclerView.hide()
            (it.mapSearchResultRecyclerView.adapter as? SearchResultsAdapter)?.setResults(emptyList())
            it.mapNoResultsTextView.hide()
            it.hideKeyboard()
            it.mapSearchClearImageButton.hide(true)
        }
    }

    /**
     * Visibility, elevation and icon change only on the first call while the list is GONE. The
     * click listener is set on every call, so the menu button always acts as a back arrow that
     * runs hideSearch.
     */
    fun showSearch() {
        view?.let {
            if (it.mapSearchResultRecyclerView.visibility == View.GONE) {
                it.mapSearchResultRecyclerView.visibility = View.VISIBLE
                it.mapToolbar.elevation = convertDpToPixel(9f, it.resources).toFloat()
                it.mapMenuImageButton.setImageDrawable(ResourcesCompat.getDrawable(it.resources, R.drawable.ic_arrow_back_24px, null))
            }
            it.mapMenuImageButton.setOnClickListener { hideSearch() }
        }
    }

    /**
     * Empties the query but, unlike hideSearch, leaves the results list, focus and toolbar as they
     * are.
     */
    fun clearSearch() {
        view?.let {
            it.mapSearchEditText.text.clear()
            it.mapSearchClearImageButton.hide()
        }
    }

    /**
     * The non-null assertion on applicationContext throws if the controller has no context. The
     * menu button opens the start drawer, the same action hideSearch restores.
     */
    private fun setupToolbar() {
        val drawable = DrawerArrowDrawable(applicationContext)
        drawable.color = ContextCompat.getColor(applicationContext!!, R.color.colorPrimaryDark)

        view?.let {
            it.mapMenuImageButton?.setOnClickListener {
                view?.drawerLayout?.openDrawer(GravityCompat.START)
            }
        }
    }

    private fun setupMap() {
        // The MapView is started and resumed by hand on every attach. It is created once in
        // onViewBound, with no saved state passed to onCreate.

        Mint.logEvent("MapView load")
        // getMapAsync is called on every attach, so onMapReady runs again after each re-attach;
        // that is why onMapReady compares map instances.
        view?.mapView?.getMapAsync(this)
        view?.mapView?.onStart()
        view?.mapView?.onResume()
    }

    /**
     * Permission listeners update which detail buttons the binder shows; each binder click lambda
     * then forwards to the presenter, the router or an activity.
     */
    private fun setupDetailBinder() {
        // Alerts Permission
        presenter.checkAlertPermission(AlertPermissionListener(detailDrawerBinder))
        presenter.checkDriverAssignPermission(DriverAssignPermissionListener(detailDrawerBinder))

        detailDrawerBinder.apply {
            // Opens the driver assignment screen with no extras, whatever entity is bound.
            onAssignClicked = {
                startActivity(Intent(applicationContext, DriverActivity::class.java))
            }

            // Receives the pin's position; the prompt built in showLandmarkLabelPrompt carries it
            // to CreateLandmarkClickListener.
            onCreateLandmarkClicked = { showLandmarkLabelPrompt(it) }

            onIgnitionOnAlertClicked = { presenter.onIgnitionOnAlertClicked(it) }

            onIgnitionOffAlertClicked = { presenter.onIgnitionOffAlertClicked(it) }

            // Pushes a new history screen onto this controller's router for the clicked item.
            onHistoryClicked = { router.pushController(RouterTransaction.with(HistoryController(it))) }

            onStreetViewClicked = { presenter.onStreetViewClicked(it) }

            onLandmarkStreetViewClicked = { presenter.onLandmarkStreetViewClicked(it) }

            onTrailClicked = { presenter.onTrailClicked(it) }

            onMessageClicked = { presenter.messageDriver(it) }

            // Zoom level 19 is a fixed close-up around the item.
            onZoomClicked = { animateCamera(it, 19f) }

            onStarClicked = { presenter.onVehicleStarred(it) }

            // The score card screen is given both the vehicle id and the VIN.
            onScoreCardClicked = { vehicleId, vin -> router.pushController(RouterTransaction.with(ScoreCardController(vehicleId, vin))) }
        }
    }

    /**
     * Entities are told apart at run time. A LatLng is a dropped pin and gets nearby vehicles plus
     * a full address. A Landmark gets nearby vehicles plus an approximate two-line address. Any
     * other type is only bound. The sheet is raised to collapsed only from hidden, so an already
     * expanded sheet stays expanded.
     */
    override fun bindEntityToBottomSheet(entity: Any) {
        // Binding anything other than a dropped pin removes the pin
        if (entity !is LatLng) {
            droppedPin?.remove()
            presenter.clearDroppedPin()
        }

        detailDrawerBinder.bindEntity(entity)

        // The driver assignment permission is checked again on every bind, so the button follows
        // the latest answer.
        presenter.checkDriverAssignPermission { detailDrawerBinder.setDriverAssignPermission(it) }

        when (entity) {
            is LatLng -> {
                presenter.getNearbyVehiclesForPin(entity.latitude, entity.longitude, NearbyVehiclesCallback(this))
                // The geocode callback gives three values; a pin uses only the first, a landmark
                // only the last two.
                presenter.geocodeCoordinateAddress(entity.latitude, entity.longitude) { address, _, _ -> detailDrawerBinder.setAddress(address) }
            }
            is Landmark -> {
                presenter.getNearbyVehiclesForLandmark(entity, NearbyVehiclesCallback(this))
                presenter.geocodeCoordinateAddress(entity.latitude, entity.longitude) { _, line1, line2 -> detailDrawerBinder.showApproximateLandmarkAddress(line1, line2) }
            }
        }

        // Example: hidden becomes collapsed; a collapsed or expanded sheet is left at its current
        // state.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun hideBottomSheet() { bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN }

    override fun onMapReady(googleMap: GoogleMap) {
        // Leaves a breadcrumb naming this callback.
        Spriggan.leaveBreadcrumb("$TAG.onMapReady()")

        // Removes the marker and also clears the presenter's pin state; the plain map-tap listener
        // below removes only the marker before calling onMapClicked.
        fun clearPin() {
            droppedPin?.remove()
            presenter.clearDroppedPin()
        }

        // region Setup

        // A re-attach hands back the same map: its cluster manager, which knows the markers it
        // drew, stays. Only a new map gets a new one.
        if (map !== googleMap) applicationContext?.let {
            clusterManager = ClusterManager(it, googleMap)
            clusterRenderer = VehicleClusterRenderer(it, googleMap, clusterManager!!, preferences)
            clusterManager?.setRenderer(clusterRenderer)
        }

        // Assigned after the identity check above, so the check compares against the previous map.
        map = googleMap
        // Ties the bottom sheet behavior to this map instance.
        bottomSheetBehavior.anchorMap(googleMap)

        view?.mapView?.let {
            // A new layout listener is added on each onMapReady call; it receives the MapView and
            // this controller.
            it.viewTreeObserver.addOnGlobalLayoutListener(OnMapReadyLayoutListener(it, this))
        }

        // endregion

        // region Listeners

        clusterManager?.setOnClusterItemClickListener { vehicle ->
            clearPin()
            // Clearing the pin first keeps only one selection at a time.
            presenter.onPinClicked(vehicle = vehicle)

            // Do not show the standard info window
            true
        }

        // Example: a cluster of three vehicles produces bounds that just cover those three
        // positions, animated with the width-based padding, and then the items are re-clustered
        // for the new view.
        clusterManager?.setOnClusterClickListener { cluster ->
            clearPin()
            val builder = LatLngBounds.builder()
            cluster.items.forEach { builder.include(it.position) }
            animateCamera(builder.build())
            clusterManager?.cluster()

            // Do not show the standard info window
            true
        }

        googleMap.setOnCameraMoveListener {
            // Passes every camera frame to the renderer, not only the final position.
            clusterRenderer?.onCameraMove(googleMap.cameraPosition)
        }

        googleMap.setOnCameraIdleListener {
            // Re-clusters for the settled view first, then gives the presenter the camera
            // position, which can be null if map is unset.
            clusterManager?.onCameraIdle()
            presenter.onCameraIdle(getCameraPosition())
        }

        // Marker taps go to the cluster manager, which sends them to the item and cluster
        // listeners above.
        googleMap.setOnMarkerClickListener(clusterManager)

        // Tapping empty map hides the sheet and the pin, and the presenter handles the rest.
        googleMap.setOnMapClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            droppedPin?.remove()
            presenter.onMapClicked()
        }

        googleMap.setOnMapLongClickListener { position ->
            // Handle the scenario of multiple drops
            droppedPin?.remove()
            // The pin is added, the camera moves to it, it is tagged "dropped" and then passed to
            // the presenter, in that order; the non-null assertions rely on addMarker returning a
            // marker.
            droppedPin = googleMap.addMarker(MarkerOptions().position(position))
            animateCamera(droppedPin!!.position)
            droppedPin?.tag = "dropped"
            presenter.onPinDropped(droppedPin!!)
        }

        googleMap.setOnCircleClickListener {
            clearPin()
            // Circles and polygons get Int landmark ids as tags in showCircle and showPolygon; a
            // clicked shape without an Int tag would throw ClassCastException here.
            val landmarkId = it.tag as Int
            presenter.onLandmarkClicked(id = landmarkId)
        }

        googleMap.setOnPolygonClickListener {
            clearPin()
            val landmarkId = it.tag as Int
            presenter.onLandmarkClicked(id = landmarkId)
        }

        // endregion

        googleMap.uiSettings.apply {
            isMyLocationButtonEnabled = false
            isMapToolbarEnabled = false
            isCompassEnabled = false
            isIndoorLevelPickerEnabled = false
            isTiltGesturesEnabled = false
            isRotateGesturesEnabled = false
        }

    }

    /**
     * Re-creates a pin from a stored position without moving the camera; if the map is not ready
     * yet, nothing happens.
     */
    override fun loadDroppedPin(position: LatLng) {
        map?.let { googleMap ->
            val marker = googleMap.addMarker(MarkerOptions().position(position))
            marker?.let {
                droppedPin = it
                presenter.onPinDropped(pin = marker)
            }
        }
    }

    /**
     * A true flag checks its item and applies it; a false flag leaves the item as it was.
     * followType is 0, 1 or 2, while mapType and labelType are radio button view ids, which is why
     * they are passed straight to check().
     */
    override fun setupDrawer(traffic: Boolean, trails: Boolean, starred: Boolean, followType: Int, mapType: Int, labelType: Int) {
        val menu = view?.navigationView?.menu
        if (traffic) {
            menu?.findItem(R.id.drawerItemToggleTraffic)?.isChecked = true
            map?.isTrafficEnabled = true
        }

        if (trails) {
            menu?.findItem(R.id.drawerItemToggleTrails)?.isChecked = true
            presenter.onToggleTrailAllVehicles(true)
        }

        if (starred) {
            menu?.findItem(R.id.drawerItemToggleStarred)?.isChecked = true
            presenter.onToggleFilterStarred(true)
        }

        view?.navigationView?.setNavigationItemSelectedListener(this)

        // region Follow Type Radio Group Actions

        val followTypeRadioItem = menu?.findItem(R.id.drawerItemFollowVehicleMenu)
        val followTypeActionView = followTypeRadioItem?.actionView
        val followTypeRadioGroup = followTypeActionView?.findViewById<RadioGroup>(R.id.follow_type_radio_group)

        // The saved choice is checked before the listener is attached, so restoring it does not
        // log an event or call the presenter.
        followTypeRadioGroup?.let { group ->
            when (followType) {
                0 -> group.check(R.id.follow_none_radio_button)
                1 -> group.check(R.id.follow_selected_radio_button)
                2 -> group.check(R.id.follow_starred_radio_button)
            }

            // Maps each button to follow type 0 (none), 1 (selected) or 2 (starred); the following
            // button is shown only for 1 and 2.
            group.setOnCheckedChangeListener { _, i ->
                when (i) {
                    R.id.follow_none_radio_button -> {
                        Mint.logEvent("Follow None clicked")
                        onFollowTypeChecked(0)
                        view?.mapFollowingButton?.visibility = View.GONE
                    }
                    R.id.follow_selected_radio_button -> {
                        Mint.logEvent("Follow Selected clicked")
                        onFollowTypeChecked(1)
                        view?.mapFollowingButton?.visibility = View.VISIBLE
                    }
                    R.id.follow_starred_radio_button -> {
                        Mint.logEvent("Follow Starred clicked")
                        onFollowTypeChecked(2)
                        view?.mapFollowingButton?.visibility = View.VISIBLE
                    }
                }
            }

            // The following button click is handled with the follow radio group.
            view?.mapFollowingButton?.setOnClickListener(CheckRadioButtonClickListener(group))
        }

        // Kept so onDestroyView can clear its listener.
        this.followTypeRadioGroup = followTypeRadioGroup

        // endregion

        // region Map Type Radio Group Actions

        val mapTypeRadioItem = menu?.findItem(R.id.drawerItemMapTypeMenu)
        val mapTypeActionView = mapTypeRadioItem?.actionView
        val mapTypeRadioGroup = mapTypeActionView?.findViewById<RadioGroup>(R.id.map_type_radio_group)

        // As with the follow group, check() comes before the listener, so only later user changes
        // reach onMapTypeChecked.
        mapTypeRadioGroup?.apply {
            check(mapType)
            setOnCheckedChangeListener { _, i -> onMapTypeChecked(i) }
        }

        this.mapTypeRadioGroup = mapTypeRadioGroup

        // Example: the satellite option id gives MAP_TYPE_SATELLITE; any other id, including an
        // unknown one, gives MAP_TYPE_NORMAL. When the map is not ready, nothing is applied here.
        when (mapType) {
            R.id.map_type_option_hybrid -> map?.mapType = GoogleMap.MAP_TYPE_HYBRID
            R.id.map_type_option_satellite -> map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            else -> map?.mapType = GoogleMap.MAP_TYPE_NORMAL
        }

        // endregion

        // region Label Type Radio Group Actions

        val labelTypeRadioItem = menu?.findItem(R.id.drawerItemLabelTypeMenu)
        val labelTypeActionRadioView = labelTypeRadioItem?.actionView
        val labelTypeRadioGroup = labelTypeActionRadioView?.findViewById<RadioGroup>(R.id.label_type_radio_group)

        // The stored label id is selected before the listener is attached.
        labelTypeRadioGroup?.apply {
            check(labelType)
            setOnCheckedChangeListener { _, id -> onLabelTypeChecked(id) }
        }

        this.labelTypeRadioGroup = labelTypeRadioGroup

        // endregion

    }

    /**
     * Type 1 shows a pin icon tinted with the color resource named by colorName, and type 2 shows
     * a filled star. Other types leave the button unchanged. A null or unknown colorName resolves
     * to id 0, which getColor rejects with Resources.NotFoundException.
     */
    override fun updateFollowingWidget(followType: Int, colorName: String?) {
        when (followType) {
            1 -> {
                val drawable = ResourcesCompat.getDrawable(resources!!, R.drawable.ic_pin_circle, null)
                drawable?.let {
                    // The drawable is tinted with SRC_IN, so the pin shape is filled with the
                    // chosen color.
                    it.setColorFilter(ContextCompat.getColor(view!!.context, resources!!.getIdentifier(colorName, "color", view!!.context!!.packageName)), PorterDuff.Mode.SRC_IN)
                    view?.mapFollowingButton?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
            }
            2 -> {
                val drawable = ResourcesCompat.getDrawable(resources!!, R.drawable.ic_star_filled, null)
                drawable?.let {
                    view?.mapFollowingButton?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
            }
        }
    }

    /**
     * Undoes onAttach in reverse. Location updates are removed and the client disconnected only if
     * it is connected, but its callbacks are always unregistered. The MapView is paused and
     * stopped to match setupMap, and the receiver is released.
     */
    override fun onDetach(view: View) {
        // The sheet callback is cleared before the lazy holder is reset, so the old behavior no
        // longer calls back into this controller.
        bottomSheetBehavior.setBottomSheetCallback(null)
        detailDrawerDelegate.reset()

        googleApiClient?.let {
            if (it.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(it, this)
                it.disconnect()
            }
            it.unregisterConnectionCallbacks(this)
        }

        view.mapView?.onPause()
        view.mapView?.onStop()

        presenter.dropView(this)

        applicationContext?.unregisterReceiver(vehicleAlertBroadcastReceiver)
    }

    /**
     * Releases view-bound listeners so the old view and map no longer call into this controller,
     * then destroys the MapView to match onCreate in onViewBound.
     */
    override fun onDestroyView(view: View) {
        detailDrawerDelegate.reset()
        mapTypeRadioGroup?.setOnCheckedChangeListener(null)
        labelTypeRadioGroup?.setOnCheckedChangeListener(null)
        followTypeRadioGroup?.setOnCheckedChangeListener(null)
        view.mapMenuImageButton.setOnClickListener(null)
        view.navigationView?.setNavigationItemSelectedListener(null)
        map?.let {
            it.setOnMapLoadedCallback(null)
            it.setOnCameraMoveListener(null)
            it.setOnMapClickListener(null)
        }
        view.mapView?.onDestroy()
        super.onDestroyView(view)
    }

    /**
     * The tag carries the landmark id back to the polygon click listener; without isClickable that
     * listener never fires.
     */
    override fun showPolygon(polygonOptions: PolygonOptions, landmarkId: Int) {
        map?.let {
            val polygon = it.addPolygon(polygonOptions)
            polygon?.tag = landmarkId
            polygon?.isClickable = true
        }
    }

    /**
     * Same as showPolygon, for circular landmarks.
     */
    override fun showCircle(circleOptions: CircleOptions, landmarkId: Int) {
        map?.let {
            val circle = it.addCircle(circleOptions)
            circle?.tag = landmarkId
            circle?.isClickable = true
        }
    }

    override fun setAttributes(attributes: List<Attribute>) = detailDrawerBinder.setAttributes(attributes)

    override fun setAddressLine1(addressLine1: String?) = detailDrawerBinder.setAddressLine1(addressLine1)

    override fun setAddressLine2(addressLine2: String?) = detailDrawerBinder.setAddressLine2(addressLine2)

    /**
     * The vehicle's current position is added after the given points, so the line always ends at
     * the marker. Returns null when the map is not ready yet.
     */
    override fun showTrail(points: List<LatLng>, vehicle: RealmVehicle, width: Float): Polyline? {
        val polyLineOptions = PolylineOptions()
                .addAll(points)
                .add(vehicle.position)
                .width(width)
                .color(vehicle.trailColor)

        return map?.addPolyline(polyLineOptions)
    }

    /**
     * Replaces all cluster items and re-clusters. Example: passing 5 vehicles leaves exactly those
     * 5; an empty list removes every vehicle marker.
     */
    override fun updateVehicles(vehicles: List<RealmVehicle>) {
        clusterManager?.clearItems()
        clusterManager?.addItems(vehicles)
        clusterManager?.cluster()
    }

    override fun setVehicleRuntime(vehicleRuntime: String?) = detailDrawerBinder.setVehicleRuntime(vehicleRuntime)

    override fun setSafetyScoreCard(scoreCard: ScoreCard) = detailDrawerBinder.setSafetyScoreCard(scoreCard)

    override fun showStreetPanoramaViewState(vehicle: RealmVehicle?) = detailDrawerBinder.showStreetPanoramaViewState(vehicle)

    override fun showLandmarkStreetPanoramaViewState(lng: LatLng?) = detailDrawerBinder.showLandmarkStreetPanoramicView(lng)

    /**
     * Does nothing without an activity. The create button starts disabled, and the label field's
     * watcher is given the dialog.
     */
    private fun showLandmarkLabelPrompt(lng: LatLng) {
        activity?.let {

            val dialog = Dialog(it)
            dialog.setContentView(R.layout.dialog_landmark_label_prompt)
            val width = it.resources.displayMetrics.widthPixels
            // The width becomes at least 80% of the screen width. Example: 1080px gives
            // floor(864.0) = 864, and a MATCH_PARENT (-1) or WRAP_CONTENT (-2) width loses to 864
            // in Math.max.
            dialog.window.attributes = dialog.window.attributes.apply { this.width = Math.max(this.width, Math.floor(width * .8).toInt()) }
            val createButton = dialog.findViewById<Button>(R.id.createLandmarkCreateButton)
            createButton.isEnabled = false
            dialog.findViewById<EditText>(R.id.createLandmarkLabelEditText).addTextChangedListener(LandmarkLabelTextWatcher(dialog))
            dialog.findViewById<Button>(R.id.createLandmarkCreateButton).setOnClickListener(CreateLandmarkClickListener(dialog, this, lng))
            dialog.findViewById<Button>(R.id.createLandmarkCancelButton).setOnClickListener(DismissClickListener(dialog))
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    // region Location Services

    override fun requestLocationPermissions() {
        // Runtime permissions exist only from Android 6.0; before that nothing is requested. The
        // result arrives in onRequestPermissionsResult with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only one permission is requested, so only the first result is checked; an empty result,
        // such as from a cancelled request, does nothing.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializeLocationUpdates()
        }
    }

    override fun hasLocationPermissions(): Boolean {
        // Returns true before Android 6.0, where install-time permissions apply, and false when
        // there is no context.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) applicationContext?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED } ?: false else true
    }

    @SuppressLint("MissingPermission")
    override fun initializeLocationUpdates() {
        // The center button is shown even when the client is not connected yet; in that case only
        // the map's my-location layer is turned on.
        view?.centerLocationButton?.visibility = View.VISIBLE
        if (googleApiClient != null && googleApiClient!!.isConnected) {
            ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
            // A default LocationRequest is used; fixes arrive in onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, LocationRequest(), this)
        }
        map?.isMyLocationEnabled = true
    }

    // endregion

    // region Camera

    override fun animateCamera(position: LatLng) = map?.animateCamera(CameraUpdateFactory.newLatLng(position)) ?: Unit

    /**
     * The ?: Unit gives each camera helper a Unit result when map is still null, so the calls can
     * be made before onMapReady.
     */
    override fun animateCamera(position: LatLng, zoom: Float) = map?.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom)) ?: Unit

    /**
     * Bounds helpers use the width-based padding below.
     */
    override fun animateCamera(latLngBounds: LatLngBounds) = map?.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding)) ?: Unit

    override fun moveCamera(latLng: LatLng, zoom: Float) = map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom)) ?: Unit

    override fun moveCamera(latLngBounds: LatLngBounds) = map?.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding)) ?: Unit

    // endregion

    override fun setIgnitionOnAlertButtonState(state: VehicleAlertState) = detailDrawerBinder.setIgnitionOnAlertButtonState(state)

    override fun setIgnitionOffAlertButtonState(state: VehicleAlertState) = detailDrawerBinder.setIgnitionOffAlertButtonState(state)

    override fun setMostRecentTrip(mostRecentTrip: RawTrip) = detailDrawerBinder.setupLastTripPreview(mostRecentTrip)

    /**
     * Padding is 10% of the display width. Example: 1080px gives 108. If the view or display is
     * missing, the metrics stay 0, so the padding is 0.
     */
    private val padding: Int
        get() {
            val displayMetrics = DisplayMetrics()
            view?.mapView?.display?.getMetrics(displayMetrics)
            return (displayMetrics.widthPixels * 0.1).toInt()
        }

    /**
     * Null until onMapReady has set the map.
     */
    private fun getCameraPosition() = map?.cameraPosition

    /**
     * Returns null before the map is ready; the non-null assertion on resources throws if the
     * controller has no resources.
     */
    override fun getCameraBounds(): LatLngBounds? {
        val pixels = convertDpToPixel(CORRECTIVE_OFFSET, resources!!)
        // Visible region widened by the offset on every side
        return map?.let {
            val latLngBounds = it.projection.visibleRegion.latLngBounds

            val northeastPoint = it.projection.toScreenLocation(latLngBounds.northeast)
            // Screen y grows downward, so the northeast point moves right and up and the southwest
            // point moves left and down. Example: if 120dp is 240px, the northeast corner at (900,
            // 100) becomes (1140, -140).
            northeastPoint.x += pixels.toInt()
            northeastPoint.y -= pixels.toInt()
            val topRightOfScreen = it.projection.fromScreenLocation(northeastPoint)

            val southwestPoint = it.projection.toScreenLocation(latLngBounds.southwest)
            southwestPoint.x -= pixels.toInt()
            southwestPoint.y += pixels.toInt()
            val bottomLeftOfScreen = it.projection.fromScreenLocation(southwestPoint)

            val builder = LatLngBounds.builder()
            builder.include(topRightOfScreen)
            builder.include(bottomLeftOfScreen)

            builder.build()
        }
    }

    /**
     * Reads the vehicle id from the "id" string extra; a broadcast without it only logs a warning.
     */
    private val vehicleAlertBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val vehicleId = intent?.extras?.getString("id")
            if (vehicleId != null) presenter.updateAlertState(vehicleId) else Timber.w("No Vehicle Id received with vehicle alert in ${this@MapController.javaClass.simpleName}")
        }
    }

    /**
     * Closes the drawer first, then passes the numeric follow type to the presenter.
     */
    private fun onFollowTypeChecked(followType: Int) {
        view?.drawerLayout?.closeDrawers()
        presenter.onFollowTypeChanged(followType)
    }

    /**
     * mapType here is the checked radio button id, not a GoogleMap constant; that same id goes to
     * the presenter and comes back to setupDrawer.
     */
    private fun onMapTypeChecked(mapType: Int) {
        view?.drawerLayout?.closeDrawers()
        when (mapType) {
            R.id.map_type_option_hybrid -> {
                Mint.logEvent("Hybrid Map selected")
                map?.mapType = GoogleMap.MAP_TYPE_HYBRID
            }
            R.id.map_type_option_satellite -> {
                Mint.logEvent("Satellite Map selected")
                map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            }
            else -> {
                Mint.logEvent("Standard Map selected")
                map?.mapType = GoogleMap.MAP_TYPE_NORMAL
            }
        }
        presenter.onToggleMapType(mapType)
    }

    /**
     * Only logs and forwards the id; the presenter applies the label change.
     */
    private fun onLabelTypeChecked(id: Int) {
        view?.drawerLayout?.closeDrawers()
        when (id) {
            R.id.label_type_option_driver -> Mint.logEvent("Driver Name label option selected")
            else -> Mint.logEvent("Vehicle ID label option selected")
        }
        presenter.onToggleLabelType(id)
    }

    // region NavigationView Actions

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each toggle takes its new state from the item's current check mark. Traffic is applied
        // to the map here and also passed to the presenter. Every item, including an unknown id,
        // closes the drawers and returns true.
        when (item.itemId) {
            R.id.drawerItemToggleTrails -> {
                val isChecked = !item.isChecked
                Mint.logEvent(if (isChecked) "Turn on Trails" else "Turn off Trails")
                item.isChecked = isChecked
                presenter.onToggleTrailAllVehicles(isChecked)
            }
            R.id.drawerItemToggleStarred -> {
                val isChecked = !item.isChecked
                Mint.logEvent(if (isChecked) "Turn on Filter Starred" else "Turn off Filter Starred")
                item.isChecked = isChecked
                presenter.onToggleFilterStarred(isChecked)
            }
            R.id.drawerItemToggleTraffic -> {
                val isChecked = !item.isChecked
                Mint.logEvent(if (isChecked) "Show Traffic" else "Hide Traffic")
                item.isChecked = isChecked
                map?.isTrafficEnabled = isChecked
                presenter.onToggleTraffic(isChecked)
            }
            R.id.drawerItemReloadAllData -> {
                Mint.logEvent("Reload All Data")
                presenter.onReloadAllDataClicked()
            }
            R.id.drawerItemFocusAllVehicles -> {
                Mint.logEvent("Focus All Vehicles")
                presenter.focusAllVehicles()
            }
            R.id.drawerItemFeedback -> {
                Mint.logEvent("Open Feedback")
                startActivity(Intent(applicationContext, FeedbackActivity::class.java))
            }
            R.id.drawerItemLogout -> {
                Mint.logEvent("Logout")
                logout()
            }
        }

        view?.drawerLayout?.closeDrawers()

        return true
    }

    private fun logout() {
        // finish() runs inside also, on the built intent, before startActivity is called. The
        // CLEAR_DATA extra is set to true.
        startActivity(Intent(applicationContext, LoginActivity::class.java).apply { putExtra("LoginActivity.CLEAR_DATA", true) }.also { activity?.finish() })
        // The instance id deletion is a blocking network call and runs on the IO dispatcher; if it
        // fails with IOException, the token is marked stale in preferences.
        launch {
            try { FirebaseInstanceId.getInstance().deleteInstanceId() } catch (e: IOException) { preferences.setFirebaseIdStale(true) }
        }
    }

    // endregion

    // region onLocationChanged

    override fun onLocationChanged(location: Location) {
        // Passes the fix to the Mint crash reporter and keeps it for the center button.
        Mint.setLocation(location)
        this.location = LatLng(location.latitude, location.longitude)
    }

    // endregion

    // region Connection Callbacks

    override fun onConnected(bundle: Bundle?) { presenter.onConnectedToGoogleApiClient() }

    /**
     * Only logs; suspension causes other than network lost and service disconnected are ignored.
     */
    override fun onConnectionSuspended(cause: Int) {
        if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
            Log.i("Fleet Tracker", "Network lost")
        } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
            Log.i("Fleet Tracker", "Service disconnected")
        }
    }

    // endregion

    override fun handleBack(): Boolean {
        // Closes the first open layer in order: drawer, then search, then the bottom sheet
        // together with its pin. Example: with search focused and the sheet shown, one back press
        // only closes search. It returns false when nothing was open, so the press is left to the
        // caller.
        view?.let {
            when {
                it.drawerLayout.isDrawerOpen(GravityCompat.START) -> it.drawerLayout.closeDrawers()
                it.mapSearchEditText.hasFocus() -> hideSearch()
                bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN -> {
                    hideBottomSheet()
                    presenter.onMapClicked()
                    droppedPin?.remove()
                } // Close the bottom sheet
                else -> return false
            }
            return true
        }
        return false
    }

    companion object {
        /**
         * Margin in dp that getCameraBounds adds to each side of the visible region.
         */
        private const val CORRECTIVE_OFFSET = 120F
    }
}
