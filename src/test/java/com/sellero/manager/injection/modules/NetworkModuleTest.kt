package com.sellero.manager.injection.modules

import com.google.android.gms.maps.model.LatLng
import com.sellero.manager.data.models.Alert
import com.sellero.manager.data.models.NetPromoterScore
import com.sellero.manager.data.models.NotificationToken
import com.sellero.manager.data.models.RealmTesting
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.network.AuthenticationInterceptor
import com.sellero.manager.main.home.map.bottomsheet.VehicleAlertState
import com.sellero.manager.rxbus.RxBus
import com.sellero.manager.toIso8601
import fleetserver.FleetServer
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The app's Retrofit services, built by NetworkModule as the app builds them, answered by the fleet server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {
    private val server = FleetServer.start()
    private val daoProvider = RealmTesting.daoProvider()
    private val preferences = RealmTesting.preferences
    private val module = NetworkModule()
    private val gson = module.provideGson()
    private val client = module.provideHttpClient()
    private val loginService = module.provideLoginService(module.provideRetrofit(client, gson))
    private val reauthClient = module.provideReauthHttpClient(AuthenticationInterceptor(loginService, RxBus(), preferences, daoProvider))
    private val api = module.provideReauthRetrofit(reauthClient, gson)
    private val serviceBus = module.provideServiceBusRetrofit(reauthClient, gson)

    @After fun stop() {
        server.stop()
        System.clearProperty(FleetServer.SETTING)
    }

    /** Logs in as LoginPresenter does: the credentials go to the preferences, the token to the DAO. */
    private fun logIn(username: String = "manager", password: String = "Fleet2024"): String {
        val token = loginService.getAuthToken("2.0.8", username, password).execute().body()!!.data.token
        preferences.saveUsername(username)
        preferences.savePassword(password)
        daoProvider { it.saveAuthToken(token) }
        return token
    }

    @Test fun logInIssuesATokenAndAUserFlaggedForResetMustResetFirst() {
        assertTrue(logIn().isNotEmpty())
        val forced = loginService.getAuthTokenAsObservable("2.0.8", "newhire", "Welcome1").blockingGet()
        assertEquals(403, forced.code())
        assertTrue(forced.errorBody()!!.string().contains("must reset password"))
    }

    @Test fun aWrongPasswordIsRefused() {
        val refused = loginService.getAuthTokenAsObservable("2.0.8", "manager", "Fleet2023").blockingGet()
        assertEquals(403, refused.code())
        assertFalse(refused.errorBody()!!.string().contains("must reset password"))
    }

    @Test fun anExpiredTokenIsRenewedWithTheStoredCredentials() {
        server.tokenMillis = 0
        val expired = logIn("dispatch", "Dispatch99")
        server.tokenMillis = 60_000
        val permissions = module.provideAccountService(api).getPermissions().blockingGet().data.permissions
        assertEquals(listOf("Drivers"), permissions)
        assertNotEquals(expired, daoProvider.dao.authToken)
    }

    @Test fun aPasswordIsResetWithTheCodeSentToTheUser() {
        val service = module.provideResetPasswordService(api)
        assertEquals("newhire", service.initiateReset("newhire@fleet.test").blockingGet().body()!!.data.username)
        val code = server.log.last().takeLast(6)
        assertEquals("NO", service.validateResetCode("newhire", "x$code").blockingGet().body()!!.data)
        assertEquals("OK", service.validateResetCode("newhire", code).blockingGet().body()!!.data)
        val rules = service.getRules(code).blockingGet().body()!!.data
        assertFalse(Regex(rules.rulesRegex.removeSurrounding("/")).matches("short1"))
        assertTrue(service.resetPassword("Better2025", code).blockingGet().isSuccessful)
        assertTrue(loginService.getAuthToken("2.0.8", "newhire", "Better2025").execute().isSuccessful)
    }

    @Test fun vehiclesGroupsAndHierarchiesComeWithTheirDriversAndMembers() = runBlocking {
        logIn()
        val service = module.provideVehicleService(api)
        val vehicles = service.getVehicles("").await().body()!!.data
        assertEquals(5, vehicles.size)
        with(vehicles.first { it.id == "V100" }) {
            assertEquals("Ana Lopez", driverName)
            assertEquals("Main Depot", landmark)
        }
        assertEquals(listOf("Truck 100", "Truck 300"), service.groups.await().body()!!.data.first { it.label == "Trucks" }.childList.map { it.id })
        val nodes = service.hierarchies.await().body()!!.data.flatMap { it.flattenAndInitialize() }
        assertEquals(listOf("V400"), nodes.first { it.id == "1-4" }.vehicles.map { it.id })
        assertEquals("Isuzu", service.getVehicleAttributes("V300").blockingGet().attributes.first { it.key == "Make" }.value)
    }

    @Test fun aScoreCardSumsTheDaysOfItsTimeframe() = runBlocking {
        logIn()
        val week = module.provideVehicleService(api).getScorecard("V200").await().body()!!.data.single()
        assertEquals(4, week.dailyScores.size)
        assertEquals(79, week.score)
        assertEquals("warning", week.rating)
        assertEquals(147, week.runtimeInMinutes)
        assertEquals(6, week.events.first { it.id == "speed" }.count)
    }

    @Test fun tripsAndTrailsFollowTheRecordedPath() = runBlocking {
        val token = logIn()
        val yesterday = DateTime.now().minusDays(1).withTimeAtStartOfDay()
        val trips = module.provideTripsService(module.provideNewRetrofit(client, gson))
            .getVehicleTrips(token, yesterday.toString(), yesterday.plusDays(1).minusMillis(1).toString(), "V200").await().body()!!.data
        with(trips.single()) {
            assertEquals(listOf("moving", "idling", "moving"), tripStates!!.map { it.rawState })
            assertEquals(8, path!!.size)
            assertEquals(LatLng(33.4255, -111.94), destination!!.toLatLng())
        }
        val trail = module.provideVehicleService(api).getVehicleTrails("V200", yesterday.millis / 1000).blockingGet().trails.single()
        val start = RealmVehicle("V200").apply { polyline = trail.polyline }.getTrail().first()
        assertEquals(33.4366, start.latitude, 1e-5)
        assertEquals(-112.0935, start.longitude, 1e-5)
    }

    @Test fun alertsAreRegisteredChangedAndDeleted() {
        logIn()
        val service = module.provideAlertService(serviceBus)
        val alert = service.registerOrUpdateAlerts(listOf(Alert(vehicleId = "V200", once = true, type = "ignition-off"))).blockingGet().single()
        assertEquals(VehicleAlertState.AlertOnce, alert.state)
        alert.once = false
        service.registerOrUpdateAlerts(listOf(alert)).blockingGet()
        assertEquals(listOf(VehicleAlertState.AlertPerpetual), service.getActiveAlertsForVehicle("V200").blockingGet().map { it.state })
        assertTrue(service.deleteAlerts(listOf(alert)).blockingGet().isSuccessful)
        assertTrue(service.getActiveAlertsForVehicle("V200").blockingGet().isEmpty())
        assertTrue(service.registerNotifications(NotificationToken("device-1")).blockingGet().isSuccessful)
    }

    @Test fun npsIsPromptedUntilAnswered() {
        logIn()
        val service = module.provideNPSService(serviceBus)
        assertTrue(service.checkForNPSTrigger().blockingGet().body()!!.shouldPrompt)
        assertTrue(service.sendNPSResults(NetPromoterScore(9, wasClosed = false)).blockingGet().isSuccessful)
        assertFalse(service.checkForNPSTrigger().blockingGet().body()!!.shouldPrompt)
    }

    @Test fun anAssignedDriverDrivesTheVehicleFromThenOn() = runBlocking {
        logIn()
        val service = module.provideDriverService(api)
        val dev = service.getDrivers().blockingGet().body()!!.data.first { it.name == "Dev Patel" }
        assertTrue(service.assignDriver(dev.id, Date().toIso8601(), "V300").blockingGet().isSuccessful)
        assertEquals("Dev Patel", module.provideVehicleService(api).getVehicle("V300").await().body()!!.data.single().driverName)
    }

    @Test fun feedbackIsTakenWhenItSaysSomething() {
        logIn()
        val service = module.provideFeedbackService(api)
        assertTrue(service.sendFeedBack("gpsi_android_app", "Works well").blockingGet().success())
        assertFalse(service.sendFeedBack("gpsi_android_app", " ").blockingGet().success())
    }

    @Test fun aCreatedLandmarkJoinsTheUsersGroupAndFindsTheVehiclesNearIt() {
        logIn()
        val service = module.provideLandmarkService(api)
        val id = service.createLandmark("Gate 4", 33.4340, -112.0120).blockingGet().body()!!.data.id
        assertEquals(listOf(id), service.getGroups().blockingGet().data.first { it.label.contains("manager") }.childList.map { it.id })
        assertEquals("Gate 4", service.getLandmarks(id).blockingGet().body()!!.data.single().label)
        assertEquals(listOf(1, 2), service.getLandmarks(0, 2).blockingGet().data.map { it.id })
        assertEquals("V300", service.getClosestVehicles(id).blockingGet().data.first().vehicleId)
        assertEquals(listOf("V400", "V200", "V300", "V100"),
            service.getClosestVehicles(33.302, -111.8412).blockingGet().body()!!.data.map { it.vehicleId })
    }

    @Test fun aSentMessageIsInItsConversation() {
        logIn()
        val service = module.provideMessagingService(api)
        service.sendMessage("+16025550144", "Please call dispatch").blockingGet()
        val today = DateTimeFormat.forPattern("MM/dd/yyyy").print(DateTime())
        val conversation = service.getMessages(today, today).blockingGet().data.single { it.phoneNumber == "+16025550144" }
        assertEquals("phoneNumber:+16025550144", conversation.id)
        assertEquals("Please call dispatch", conversation.latestMessageText)
        assertEquals("manager", conversation.messages.single().username)
    }

    @Test fun addressesAndStreetViewsAreThoseOfTheNearestKnownPlace() = runBlocking {
        logIn()
        val geocoder = module.provideGeocoder(api)
        with(geocoder.getAddress(33.4486, -112.0770)) {
            assertEquals("200 W Washington St", addressLine1)
            assertEquals("Phoenix, AZ 85003", addressLine2)
        }
        assertNull(geocoder.getAddress(40.0, -100.0).addressLine1)
        val maps = module.provideGoogleMapService(module.provideGoogleServiceRetrofit(client, gson))
        assertTrue(maps.streetViewMetaData("33.4366,-112.0935", "key").await().body()!!.isOk)
        assertFalse(maps.streetViewMetaData("40.0,-100.0", "key").await().body()!!.isOk)
    }
}
