/*
 * Feeds data messages straight to the messaging service and reads what it posted from the shadow
 * notification manager. Before login an alert posts nothing. After login, alerts for two vehicles
 * are delivered, and the first one's notification must still carry its own vehicle in the intent
 * that opens home. The test also waits for that vehicle's alert to be stored and for the server to
 * log the token registration.
 */
package com.sellero.manager.notifications

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.sellero.manager.AppTesting
import com.sellero.manager.Constants
import com.sellero.manager.data.models.Alert
import com.sellero.manager.main.MainActivity
import com.sellero.manager.home
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseServiceTest {

    /**
     * A vehicle alert, delivered as Firebase would, shows only once a user is logged in: its notification opens
     * home on that vehicle, also after a later alert of another vehicle, and the map reloads the vehicle's alerts; a new token is registered with the server.
     */
    @Test fun aVehicleAlertNotifiesAndReloadsTheMapsAlerts() {
        val server = AppTesting.server()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val alert = RemoteMessage.Builder("fleet@fcm.googleapis.com")
            .setData(mapOf("vehicle_id" to "V100", "title" to "Truck 100", "body" to "Ignition on")).build()
        AppTesting.launch()
        Robolectric.setupService(FirebaseService::class.java).onMessageReceived(alert)
        assertEquals(0, notifications.size())

        AppTesting.home("manager", "Fleet2024")
        val service = Robolectric.setupService(FirebaseService::class.java)
        service.onMessageReceived(alert)
        service.onMessageReceived(RemoteMessage.Builder("fleet@fcm.googleapis.com")
            .setData(mapOf("vehicle_id" to "V200", "title" to "Van 200", "body" to "Ignition off")).build())
        // The notification is picked by its text and by having a content intent, so the second
        // alert's notification can't be taken for it. single also fails if two match.
        val shown = notifications.allNotifications.single { it.contentIntent != null && it.extras.getCharSequence("android.text") == "Ignition on" }
        assertEquals("Ignition on", shown.extras.getCharSequence("android.text"))
        AppTesting.idleUntil { Realm.getDefaultInstance().where(Alert::class.java).equalTo("vehicleId", "V100").findAll().size == 1 }

        val intent = shadowOf(shown.contentIntent).savedIntent // home, opened with it, shows the vehicle (HomeControllerTest)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("V100", intent.getStringExtra(Constants.VEHICLE_ID_EXTRA))

        service.onNewToken("device-token-1")
        // The registration is confirmed by the line the server logs for the logged-in user and the
        // new token.
        AppTesting.idleUntil { "notifications for manager to device-token-1" in server.log }
        AppTesting.stop(server)
    }
}
