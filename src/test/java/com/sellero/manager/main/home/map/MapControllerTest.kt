/*
 * Exercises the map screen inside home after a real login from the launcher, against a server
 * seeded with five vehicles. open logs in and reaches the MapController through the router
 * attached to MainActivity. It then captures the GoogleMap once it is ready and waits until the
 * five vehicles are stored and pinned. Most tests then tap a pin with select and check the detail
 * sheet, drawer options, alerts, search or landmarks. Helpers read the map's markers, the app's
 * Realm store and the server's data directly, and each test ends by stopping the server once the
 * main looper has stayed idle.
 */
package com.sellero.manager.main.home.map

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Conductor
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sellero.manager.AppTesting
import com.sellero.manager.home
import com.sellero.manager.pins
import com.sellero.manager.texts
import com.sellero.manager.R
import com.sellero.manager.data.models.Alert
import com.sellero.manager.data.models.Conversation
import com.sellero.manager.data.models.LandmarkGroup
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.main.MainActivity
import com.sellero.manager.main.home.map.bottomsheet.DetailDrawerBehavior
import com.sellero.manager.main.home.map.bottomsheet.VehicleAlertState
import com.sellero.manager.main.home.map.history.HistoryController
import com.sellero.manager.main.home.map.streetview.StreetViewActivity
import com.sellero.manager.main.home.messaging.MessagingController
import com.sellero.manager.scorecard.ScoreCardController
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.bottom_sheet_landmark_content.view.*
import kotlinx.android.synthetic.main.bottom_sheet_landmark_header.view.*
import kotlinx.android.synthetic.main.bottom_sheet_vehicle_content.view.*
import kotlinx.android.synthetic.main.bottom_sheet_vehicle_header.view.*
import kotlinx.android.synthetic.main.controller_map.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** The map as HomeController shows it after logging in from the launcher, against the fleet server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapControllerTest {
    /**
     * JUnit builds a new instance for each test, so the store is emptied and a new server started
     * before any activity runs.
     */
    private val server = AppTesting.server()
    /**
     * Used to read back the vehicles, alerts, conversations and landmark groups the app stores.
     */
    private val realm = Realm.getDefaultInstance()
    /**
     * lateinit: open sets these, and the drawer-options test sets them again after a restart.
     */
    private lateinit var activity: MainActivity
    private lateinit var controller: MapController
    /**
     * Assigned from getMapAsync's callback, which runs only while the looper is idled; open waits
     * on isInitialized for it.
     */
    private lateinit var map: GoogleMap
    /**
     * Getters rather than values: the controller and its view can be replaced by a restart or a
     * back navigation, and each use reads the current one.
     */
    private val view get() = controller.view!!
    private val sheet get() = view.mapBottomSheet

    @After fun stop() = AppTesting.stop(server)

    /** Logs in, waits for the fleet to be stored and fitted in view, then shows all vehicles as the drawer's item does. */
    private fun open(user: String = "manager", password: String = "Fleet2024") {
        activity = AppTesting.home(user, password)
        // Conductor returns the router already attached to this container, so its first backstack
        // entry is the home controller.
        val home = Conductor.attachRouter(activity, activity.change_handler_frame, null).backstack[0].controller()
        // The map is the first controller found across home's child routers.
        controller = home.childRouters.flatMap { it.backstack }.first().controller() as MapController
        view.mapView.getMapAsync { map = it }
        // Waits for both the ready map and all five seeded vehicles in the store.
        AppTesting.idleUntil { ::map.isInitialized && realm.where(RealmVehicle::class.java).findAll().size == 5 }
        AppTesting.idleUntil { pins().size == 5 } // the first start fits the fleet
        drawer(R.id.drawerItemFocusAllVehicles)
        AppTesting.idleUntil { pins().size == 5 }
    }

    /**
     * Runs the menu item's action as a tap would, without opening the drawer.
     */
    private fun drawer(item: Int) = view.navigationView.menu.performIdentifierAction(item, 0)

    /**
     * The follow, map-type and label options are radio buttons inside their menu items' action
     * views.
     */
    private fun radio(item: Int, button: Int) =
        view.navigationView.menu.findItem(item).actionView!!.findViewById<RadioButton>(button)

    private fun pins() = pins(map)

    /**
     * Matches on the marker title, which is the vehicle label; throws if no pin has it.
     */
    private fun pin(label: String): Marker = pins().first { it.title == label }

    /**
     * The !! makes the test fail at once if the vehicle is not stored.
     */
    private fun vehicle(id: String) = realm.where(RealmVehicle::class.java).equalTo("id", id).findFirst()!!

    /** Taps a vehicle's pin; the sheet is shown once its attributes have come. */
    private fun select(label: String) {
        map.click(pin(label))
        // A tap shows the sheet, but its attribute list fills from a later answer; four rows is
        // the count every vehicle selected in these tests has.
        AppTesting.idleUntil { sheet.vehicleDetailsAttributesRecyclerView?.adapter?.itemCount == 4 }
    }

    /**
     * Robolectric removes the intent it returns, so each call sees the next activity started
     * anywhere in the app.
     */
    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Serialises the server's data to JSON text and finds each object naming this vehicle. The
     * pattern allows no brace inside a match, so only objects with no nested object are found,
     * such as the alert records checked below.
     */
    private fun serverAlerts(vehicle: String) = AppTesting.db(server)
        .toString().let { Regex("\\{[^{}]*\"vehicle_id\":\"$vehicle\"[^{}]*\\}").findAll(it).map { m -> m.value }.toList() }

    @Test fun vehiclesArePinsClusteredWhenCloseAndATapOpensTheirDetailSheet() {
        open()
        assertEquals(setOf("Truck 100", "Van 200", "Truck 300", "Pickup 400", "Service 500"), pins().map { it.title }.toSet())
        // Zoomed out, the fleet is one cluster (a pie titled with its size); its tap fits the fleet again.
        repeat(3) { view.zoom_out_button.performClick() }
        AppTesting.idleUntil { map.markers.map { it.title } == listOf("5") }
        map.click(map.markers[0])
        AppTesting.idleUntil { pins().size == 5 }
        // The map refreshes for the camera's bounds: far away, no pins.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(40.0, -100.0), 10f))
        AppTesting.idleUntil { map.markers.isEmpty() }
        // Show all moves the camera back over the fleet, so the vehicles are fetched and pinned
        // again.
        drawer(R.id.drawerItemFocusAllVehicles)
        AppTesting.idleUntil { pins().size == 5 }

        select("Van 200")
        assertEquals("Van 200", sheet.bottomSheetHeaderTitle.text)
        // The header joins the driver's name and the speed with a dash.
        assertEquals("Ben Carter - 35 mph", sheet.bottomSheetHeaderVehicleStatus.text)
        assertEquals("Tempe Yard", sheet.vehicleDetailsLandmarkTextView.text)
        assertEquals("400 S Mill Ave\nTempe, AZ 85281", sheet.vehicleDetailsAddressTextView.text)
        // The odometer has a thousands separator and one decimal; the runtime uses the same format
        // with an hours unit.
        assertEquals("18,820.9", sheet.odometerTextView.text)
        assertEquals("1,402.0 hours", sheet.runtimeTextView.text)
        assertTrue(texts(sheet.vehicleDetailsAttributesRecyclerView).containsAll(listOf("Make", "Ram", "Model", "ProMaster")))
        // The last trip's preview (which trip is last depends on the time of day).
        AppTesting.idleUntil { sheet.vehicleTripsHistoryDistanceTextView.text.endsWith(" mi") }
        assertTrue(sheet.vehicleTripsHistoryDurationTextView.text.endsWith(" min"))
        // This user may set alerts and assign drivers; for the dispatch user both buttons are
        // gone.
        assertEquals(View.VISIBLE, sheet.vehicleDetailsIgnitionOnAlertButton.visibility)
        assertEquals(View.VISIBLE, sheet.vehicleDetailsAssignDriverButton.visibility)
    }

    @Test fun starAndTrailAreStoredAndTheSheetKeepsItsAttributes() {
        open()
        select("Van 200")
        sheet.bottomSheetHeaderStar.performClick()
        // The star is stored from the click; the wait is on the stored flag, then idling lets the
        // icon follow.
        AppTesting.idleUntil { vehicle("V200").isExplicitlyStarred }
        AppTesting.idle()
        assertEquals(R.drawable.ic_star_filled_light, shadowOf(sheet.bottomSheetHeaderStar.drawable).createdFromResId)
        // Starring rebinds the sheet but keeps its four attribute rows.
        assertEquals(4, sheet.vehicleDetailsAttributesRecyclerView.adapter!!.itemCount)

        sheet.vehicleDetailsTrailToggleButton.performClick()
        // The trail's points come from the server, so the polyline appears later.
        AppTesting.idleUntil { map.polylines.isNotEmpty() }
        val trail = map.polylines.single()
        assertEquals(0xCC31AC63.toInt(), trail.color)
        assertEquals(12f, trail.width)
        // The trail ends at the vehicle's current position, the same point the directions intent
        // uses.
        assertEquals(LatLng(33.4255, -111.94), trail.points.last())
        assertTrue(vehicle("V200").isExplicitlyTrailing)
        assertEquals(4, sheet.vehicleDetailsAttributesRecyclerView.adapter!!.itemCount)
        // Reloaded vehicles keep their trail's colour; the trail is drawn again.
        drawer(R.id.drawerItemReloadAllData)
        // The identity check shows that the reload removed the old polyline object; a new one is
        // drawn in its place.
        AppTesting.idleUntil { map.polylines.none { it === trail } }
        AppTesting.idle()
        // The colour is kept on the stored vehicle, so the redrawn trail does not take a new one.
        assertEquals(0xCC31AC63.toInt(), vehicle("V200").trailColor)

        // A second tap removes the trail and clears the stored flag.
        sheet.vehicleDetailsTrailToggleButton.performClick()
        AppTesting.idleUntil { map.polylines.isEmpty() }
        AppTesting.idle()
        assertFalse(vehicle("V200").isExplicitlyTrailing)
    }

    @Test fun ignitionAlertsCycleThroughTheButtonsStatesAndOnlyTheSettledOneReachesTheServer() {
        open()
        select("Truck 100")
        // The seed's alert: on every start.
        AppTesting.idleUntil { sheet.vehicleDetailsIgnitionOnAlertButton.state == VehicleAlertState.AlertPerpetual }
        // The ignition-off button for the same vehicle stays Off.
        assertEquals(VehicleAlertState.Off, sheet.vehicleDetailsIgnitionOffAlertButton.state)

        // Picking another pin rebinds the sheet, and the buttons load that vehicle's alert state.
        select("Van 200")
        val start = sheet.vehicleDetailsIgnitionOnAlertButton
        AppTesting.idleUntil { start.state == VehicleAlertState.Off }
        // Three quick taps go round to Off: nothing is sent.
        repeat(3) { start.performClick() }
        // The cycle runs Off, one-time, every start, then Off again, so three taps from Off come
        // back to Off. Only the state the button rests on is sent, after a short wait, so nothing
        // reaches the server.
        assertEquals(VehicleAlertState.Off, start.state)
        // Two seconds outlast the wait before a settled state is sent.
        AppTesting.idle(2)
        assertEquals(emptyList<String>(), serverAlerts("V200"))
        // Two taps settle on every start: one alert, stored by the app too.
        repeat(2) { start.performClick() }
        assertEquals(VehicleAlertState.AlertPerpetual, start.state)
        AppTesting.idle(2)
        AppTesting.idleUntil { realm.where(Alert::class.java).equalTo("vehicleId", "V200").findAll().size == 1 }
        // Every start goes to the server with is_one_time false.
        assertTrue(serverAlerts("V200").single().contains("\"is_one_time\":false"))
        // A third tap moves on to Off, which removes the alert from the server.
        start.performClick()
        AppTesting.idle(2)
        AppTesting.idleUntil { serverAlerts("V200").isEmpty() }
        // A tap settles on the vehicle it was made for, though another one is picked within the second.
        start.performClick()
        // Another vehicle is picked straight after the tap; the pending alert must still go to
        // V200.
        map.click(pin("Truck 100"))
        AppTesting.idle(2)
        AppTesting.idleUntil { serverAlerts("V200").isNotEmpty() }
        // A single tap from Off is the one-time state.
        assertTrue(serverAlerts("V200").single().contains("\"is_one_time\":true"))
    }

    @Test fun aUserWithoutAlertAndDriverAssignPermissionsSeesNeitherButton() {
        open("dispatch", "Dispatch99")
        select("Van 200")
        // The dispatch account lacks both permissions, so all three buttons are gone rather than
        // merely disabled.
        assertEquals(View.GONE, sheet.vehicleDetailsIgnitionOnAlertButton.visibility)
        assertEquals(View.GONE, sheet.vehicleDetailsIgnitionOffAlertButton.visibility)
        assertEquals(View.GONE, sheet.vehicleDetailsAssignDriverButton.visibility)
    }

    @Test fun directionsCallAndMessageTheDriver() {
        open()
        select("Van 200")
        // The location row opens a map app through a geo intent centred on the vehicle at zoom 19.
        sheet.vehicleDetailsLocationConstraintView.performClick()
        started().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("geo:0,0?q=33.4255,-111.94&z=19", it.dataString)
        }
        sheet.contactImageButton.performClick()
        // The contact dialog offers call and message; the call option dials the driver's number.
        ShadowDialog.getLatestDialog().run {
            assertEquals("Call +1 602-555-0122", findViewById<TextView>(R.id.contactDialogCallTextView).text)
            findViewById<View>(R.id.contactDialogCallTextView).performClick()
        }
        started().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:+16025550122", it.dataString)
        }
        sheet.contactImageButton.performClick()
        // Sending a message swaps home's child controller for messaging and creates a conversation
        // for the driver's number.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.contactDialogSendMessageTextView).performClick()
        AppTesting.idle()
        val home = Conductor.attachRouter(activity, activity.change_handler_frame, null).backstack[0].controller()
        assertTrue(home.childRouters.flatMap { it.backstack }.single().controller() is MessagingController)
        assertTrue(realm.where(Conversation::class.java).findAll().any { it.phoneNumber == "+16025550122" })
    }

    @Test fun streetViewOpensInlineThenFullScreen() {
        open()
        select("Van 200")
        sheet.vehicleDetailsShowStreetViewButton.performClick()
        // The full-screen button shows once the inline panorama is available, and the unavailable
        // note stays hidden.
        AppTesting.idleUntil { sheet.vehicleDetailsStreetViewButton.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, sheet.vehicleDetailsStreetPanoramaView.visibility)
        assertEquals(View.GONE, sheet.vehicleDetailsStreetUnavailableTextView.visibility)
        sheet.vehicleDetailsStreetViewButton.performClick()
        // The full-screen activity receives the position and a short address as extras.
        started().let {
            assertEquals(StreetViewActivity::class.java.name, it.component!!.className)
            assertEquals(33.4255, it.getDoubleExtra("lat", 0.0), 0.0)
            assertEquals("Tempe, AZ", it.getStringExtra("address"))
        }
        // A second tap closes it.
        sheet.vehicleDetailsShowStreetViewButton.performClick()
        assertEquals(View.GONE, sheet.vehicleDetailsStreetPanoramaView.visibility)
    }

    @Test fun zoomAndReCenter() {
        open()
        // Every vehicle is in view after "show all", and the map asks for a wider area than it shows.
        val visible = map.projection.visibleRegion.latLngBounds
        assertTrue(pins().all { visible.contains(it.position) })
        // getCameraBounds is the area the map fetches for. The checks show that it holds both
        // visible corners and reaches beyond the visible north-east corner.
        val asked = controller.getCameraBounds()!!
        assertTrue(asked.contains(visible.northeast) && asked.contains(visible.southwest) && !visible.contains(asked.northeast))

        select("Pickup 400")
        // The zoom button centres on the vehicle at zoom 19, and zoom-in then adds exactly one
        // level.
        sheet.vehicleDetailsZoomImageButton.performClick()
        AppTesting.idle()
        assertEquals(LatLng(33.302, -111.8412), map.cameraPosition.target)
        assertEquals(19f, map.cameraPosition.zoom)
        view.zoom_in_button.performClick()
        assertEquals(20f, map.cameraPosition.zoom)
        // Moving the sheet re-centres the camera on the selected vehicle.
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(33.0, -111.0)))
        // Expanding the sheet through its behaviour, as a drag would, triggers the re-centre.
        DetailDrawerBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        AppTesting.idle()
        assertEquals(LatLng(33.302, -111.8412), map.cameraPosition.target)
    }

    @Test fun searchFiltersVehiclesAndLandmarksKeepsHistoryAndFocusesThePick() {
        open()
        AppTesting.landmarksStored() // the search reads the store
        val results = view.mapSearchResultRecyclerView
        view.mapSearchEditText.requestFocus()
        // Matching ignores case, so TRUCK finds both trucks; a vehicle's row adds its driver when
        // it has one, and Truck 300 has none.
        view.mapSearchEditText.setText("TRUCK")
        AppTesting.idle()
        assertEquals(listOf("Truck 100 - Ana Lopez", "Truck 300"), texts(results).filter { it.startsWith("Truck") })
        view.mapSearchEditText.setText("yard")
        AppTesting.idle()
        assertTrue("Tempe Yard" in texts(results))
        view.mapSearchEditText.setText("zzz")
        AppTesting.idle()
        // With no match, the empty-result text is shown.
        assertEquals(View.VISIBLE, view.mapNoResultsTextView.visibility)

        view.mapSearchEditText.setText("depot")
        AppTesting.idle()
        // The first result for depot is the landmark, and picking it opens its sheet.
        results.getChildAt(0).performClick()
        // The landmark's sheet, its shape on the map and the vehicles nearest it.
        AppTesting.idleUntil { sheet.landmarkDetailNearbyVehiclesRecyclerView?.adapter?.itemCount == 5 }
        AppTesting.idle()
        assertEquals("Main Depot", sheet.landmarkDetailTitleTextView.text)
        // All five vehicles count as nearby, and the landmark is drawn as a single circle at its
        // centre.
        assertEquals("Nearby vehicles: 5", sheet.landmarkDetailNearbyVehiclesHeader.text)
        assertEquals("Truck 100 - Ana Lopez", texts(sheet.landmarkDetailNearbyVehiclesRecyclerView).first())
        assertEquals(LatLng(33.4366, -112.0935), map.circles.single().center)

        Thread.sleep(1000) // history is kept newest first, by the second
        view.mapSearchEditText.requestFocus()
        // Searching by number finds Truck 300; picking it centres the camera on the vehicle.
        view.mapSearchEditText.setText("300")
        AppTesting.idle()
        results.getChildAt(0).performClick()
        AppTesting.idleUntil { sheet.bottomSheetHeaderTitle?.text == "Truck 300" }
        AppTesting.idle()
        assertEquals(LatLng(33.4343, -112.0116), map.cameraPosition.target)
        // Focusing the field again lists the history, where the later pick comes first.
        view.mapSearchEditText.requestFocus()
        AppTesting.idle()
        assertEquals(listOf("Truck 300", "Main Depot"), texts(results).filter { it == "Truck 300" || it == "Main Depot" })
    }

    @Test fun drawerOptionsAreStoredAndAppliedOnTheNextStart() {
        open()
        select("Van 200")
        sheet.bottomSheetHeaderStar.performClick()
        AppTesting.idleUntil { vehicle("V200").isImplicitlyStarred }
        drawer(R.id.drawerItemToggleTraffic)
        // Starred-only leaves just Van 200 pinned, and trails draws one trail for the moving
        // vehicle.
        drawer(R.id.drawerItemToggleStarred)
        drawer(R.id.drawerItemToggleTrails)
        radio(R.id.drawerItemFollowVehicleMenu, R.id.follow_selected_radio_button).performClick()
        radio(R.id.drawerItemMapTypeMenu, R.id.map_type_option_satellite).performClick()
        radio(R.id.drawerItemLabelTypeMenu, R.id.label_type_option_driver).performClick()
        // Trails: the moving vehicle's last hour, in the first of the implicit trail colours.
        AppTesting.idleUntil { map.polylines.size == 1 && pins().size == 1 }
        assertEquals(0xCCBE3B31.toInt(), map.polylines.single().color)
        // Implicit trails are drawn at width 4, against 12 for an explicitly toggled trail.
        assertEquals(4f, map.polylines.single().width)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        assertTrue(map.isTrafficEnabled)
        assertEquals(View.VISIBLE, view.mapFollowingButton.visibility)

        // Clears the intents already started, so next finds the one this launch starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // The new launch reaches MainActivity on the stored session, with no credentials typed.
        activity = AppTesting.next(AppTesting.launch(), MainActivity::class.java)
        val home = Conductor.attachRouter(activity, activity.change_handler_frame, null).backstack[0].controller()
        controller = home.childRouters.flatMap { it.backstack }.first().controller() as MapController
        // The view and sheet getters now read the new controller, and the new map is captured the
        // same way open does.
        view.mapView.getMapAsync { map = it }
        // The stored options are applied on this start: one trail and only the starred pin.
        AppTesting.idleUntil { map.polylines.size == 1 && pins().map { it.title } == listOf("Van 200") }
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        assertTrue(map.isTrafficEnabled)
        val menu = view.navigationView.menu
        assertTrue(menu.findItem(R.id.drawerItemToggleTraffic).isChecked)
        assertTrue(menu.findItem(R.id.drawerItemToggleStarred).isChecked)
        assertTrue(menu.findItem(R.id.drawerItemToggleTrails).isChecked)
        fun checked(item: Int, group: Int) = menu.findItem(item).actionView!!.findViewById<RadioGroup>(group).checkedRadioButtonId
        assertEquals(R.id.follow_selected_radio_button, checked(R.id.drawerItemFollowVehicleMenu, R.id.follow_type_radio_group))
        assertEquals(R.id.map_type_option_satellite, checked(R.id.drawerItemMapTypeMenu, R.id.map_type_radio_group))
        assertEquals(R.id.label_type_option_driver, checked(R.id.drawerItemLabelTypeMenu, R.id.label_type_radio_group))
        // The selected vehicle comes back too, with its sheet showing.
        assertEquals("Van 200", sheet.bottomSheetHeaderTitle.text)
    }

    @Test fun aDroppedPinListsNearbyVehiclesAndBecomesALandmarkWithALabel() {
        open()
        // A long press drops a pin; its sheet waits for the server's address and for the vehicles
        // within range.
        map.longClick(LatLng(33.4152, -111.8315))
        AppTesting.idleUntil { sheet.landmarkDetailHeaderAddressTextView?.text == "20 E Main St, Mesa, AZ 85201"
                && sheet.landmarkDetailNearbyVehiclesRecyclerView.adapter?.itemCount == 4 }
        AppTesting.idle()
        assertEquals("Dropped pin", sheet.landmarkDetailTitleTextView.text)
        // Within the 20 miles the app asks for, nearest first.
        assertEquals("Nearby vehicles: 4", sheet.landmarkDetailNearbyVehiclesHeader.text)
        assertEquals("Van 200 - Ben Carter", texts(sheet.landmarkDetailNearbyVehiclesRecyclerView).first())
        // The dropped pin is the only marker without a title.
        assertEquals(LatLng(33.4152, -111.8315), map.markers.single { it.title == null }.position)

        sheet.landmarkDetailCreateLandmarkButton.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val create = dialog.findViewById<View>(R.id.createLandmarkCreateButton)
        // No label, no landmark.
        assertFalse(create.isEnabled)
        dialog.findViewById<TextView>(R.id.createLandmarkLabelEditText).text = "Mesa Stop"
        assertTrue(create.isEnabled)
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY) // a comma as decimal separator: the coordinates still go as numbers
        try { create.performClick() } finally { Locale.setDefault(locale) }
        // The sheet switches to the new landmark's label once it is created.
        AppTesting.idleUntil { sheet.landmarkDetailTitleTextView?.text == "Mesa Stop" }
        // The landmark is added to the user's own group, whose label is built from the username.
        assertEquals(listOf("Mesa Stop"), realm.where(LandmarkGroup::class.java).equalTo("label", "manager's Landmarks")
                .findFirst()!!.childList.map { it.label })
        assertEquals(LatLng(33.4152, -111.8315), map.circles.single().center)
        // The dropped pin's marker is gone, and the landmark's circle stands at the same point.
        assertNull(map.markers.firstOrNull { it.title == null })
    }

    @Test fun scoreCardAndHistoryButtonsOpenThoseScreens() {
        open()
        select("Van 200")
        sheet.vehicleDetailsScoreCardDetailsButton.performClick()
        AppTesting.idle()
        // The score card is pushed on the map's own router, and back pops it.
        assertTrue(controller.router.backstack.last().controller() is ScoreCardController)
        controller.router.handleBack()
        // Back rebuilds the map's view, so the wait checks that the view exists before reading the
        // sheet.
        AppTesting.idleUntil { controller.view != null && sheet.bottomSheetHeaderTitle?.text == "Van 200" }
        sheet.vehicleDetailsTripHistoryButton.performClick()
        AppTesting.idle()
        assertTrue(controller.router.backstack.last().controller() is HistoryController)
    }

    @Test fun implicitTrailColoursGoRoundTheirTwentyColours() {
        // A bare controller that is never attached is enough here, since the colour sequence lives
        // in its presenter.
        val presenter = MapController().presenter
        // Twenty-one calls: the first twenty are all different and the twenty-first equals the
        // first, so the sequence wraps after twenty.
        val colours = List(21) { presenter.getImplicitTrailColor() }
        assertEquals(20, colours.take(20).toSet().size)
        assertEquals(colours[0], colours[20])
    }
}
