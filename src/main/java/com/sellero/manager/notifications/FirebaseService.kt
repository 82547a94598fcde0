/*
 * Receives push messages and turns each into an alert notification, a broadcast that carries the
 * vehicle id, and, on Android N and later, a group summary. A message is shown only when the
 * stored Firebase id is not flagged stale and a username is stored; otherwise the instance id is
 * deleted instead. Injection happens in the constructor, so the preferences and network fields are
 * set before any callback uses them. New tokens are sent to the alert service for registration.
 */
package com.sellero.manager.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.models.NotificationToken
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.network.services.AlertService
import com.sellero.manager.main.MainActivity
import com.sellero.manager.rxbus.RxBus
import timber.log.Timber
import java.io.IOException
import java.util.Calendar
import java.util.Random
import javax.inject.Inject

class FirebaseService : FirebaseMessagingService() {
    private val randUpperBound = 9999999
    private val randLowerBound = 1000000
    @Inject
    lateinit var schedulerProvider: SchedulerProvider
    @Inject
    lateinit var rxbus: RxBus
    @Inject
    lateinit var alertService: AlertService
    @Inject
    lateinit var preferences: PreferencesWrapper

    /**
     * Runs during construction, so every lateinit field is filled before onMessageReceived or
     * onNewToken can read it.
     */
    init {
        Manager.component.inject(this)
    }

    private fun getAlertNotificationId() : Int {
        val r = Random()

        return r.nextInt(randUpperBound - randLowerBound + randLowerBound)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A non-stale id with a blank or missing username also falls to the else branch and
        // deletes the instance id.
        if (!preferences.isFirebaseIdStale && preferences.username?.isNotBlank() == true) {
            val mNotificationManager : NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Channels are required from Android O on; the channel id comes from a string resource
            // shared with both builders below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(getString(R.string.alert_notification_channel_id), "gpsiAlerts", importance)
                mChannel.description = "A channel for gps insight alerts"
                mChannel.enableLights(true)
                mChannel.lightColor = Color.RED
                mNotificationManager.createNotificationChannel(mChannel)
            }

            // Listeners get the vehicle id under the extra "id"; if the message has no vehicle_id,
            // the extra is null.
            val reloadAlertsIntent = Intent("com.sellero.manager.intent.VEHICLE_ALERT_INTENT")
            reloadAlertsIntent.putExtra("id", remoteMessage.data.get("vehicle_id"))
            sendBroadcast(reloadAlertsIntent)

            var builder = NotificationCompat.Builder(this, getString(R.string.alert_notification_channel_id))
            builder.setContentTitle(remoteMessage.data.get("title"))
            builder.setContentText(remoteMessage.data.get("body"))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // With GROUP_ALERT_SUMMARY, child notifications in the group are silent and only
                // the summary sounds or vibrates.
                builder?.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
            }

            val cal = Calendar.getInstance()
            builder.setWhen(cal.timeInMillis)
            builder.setSmallIcon(R.drawable.ic_manager_appicon_transparent)
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(remoteMessage.data.get("body"))
            builder.setStyle(bigTextStyle)
            builder.setShowWhen(true)
            builder.setPriority(Notification.PRIORITY_HIGH)
            builder.setDefaults(Notification.DEFAULT_ALL)
            builder.setAutoCancel(true)
            builder.setGroup("alert")

            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.putExtra("vehicle_id", remoteMessage.data.get("vehicle_id"))
            // Each alert's request code is the id it is posted under, so a tap opens MainActivity
            // with that alert's own vehicle_id.
            val notificationId = getAlertNotificationId()
            // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent that has the
            // same request code.
            builder.setContentIntent(PendingIntent.getActivity(this, notificationId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))

            val notification = builder.build()

            mNotificationManager.notify(notificationId, notification)

            // The summary is always posted under one fixed id, so each new alert replaces the
            // single summary instead of adding another; it joins the children through the shared
            // group "alert".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val summaryBitmap  = BitmapFactory.decodeResource(resources, R.drawable.ic_manager_appicon_transparent)

                builder = NotificationCompat.Builder(this, getString(R.string.alert_notification_channel_id))
                builder?.setContentTitle("GPS Insight Vehicle Alerts")
                builder?.setWhen(0)
                builder?.setSmallIcon(R.drawable.ic_manager_appicon_transparent)
                builder?.setLargeIcon(summaryBitmap)
                builder?.setPriority(Notification.PRIORITY_HIGH)
                builder?.setShowWhen(true)
                builder?.setAutoCancel(true)
                builder?.setGroup("alert")
                builder?.setGroupSummary(true)

                mNotificationManager.notify(294873, builder.build())
            }
        } else {
            try {
                // The stale flag is cleared only after a successful delete; an IOException leaves
                // it set, so the next message tries again.
                FirebaseInstanceId.getInstance().deleteInstanceId()
                preferences.isFirebaseIdStale = false
            } catch (e: IOException) {
                // ignored
            }
        }
    }

    override fun onNewToken(token: String) {
        token?.let {
            // The registration result is ignored and failures are only logged; observeOn moves
            // both callbacks onto the io scheduler.
            alertService.registerNotifications(NotificationToken(token)).observeOn(schedulerProvider.io())?.subscribe({

            }, {
                Timber.e(it)
            })
        }
    }

    companion object {
        private val TAG = FirebaseService::class.java.simpleName
    }
}
