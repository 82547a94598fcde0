/*
 * Turns each incoming push message into a high-priority alert notification, and reports refreshed
 * push tokens to the alert backend. onMessageReceived first makes sure the alert channel exists on
 * Android 8 and later. It then posts one notification per message, built from the message's data
 * map, whose tap opens MainActivity with the vehicle_id extra. Last, it reposts a single fixed-id
 * summary so that all alerts stack under one group. onNewToken sends the new token only when the
 * session reports a logged-in user.
 */
package com.sellero.manager.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage

import com.sellero.manager.R
import com.sellero.manager.ui.MainActivity

import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import manager.SessionManager

import messaging.Hilt_ManagerFirebaseMessagingService

import repository.AlertRepository

import serialization.toJson

class ManagerFirebaseMessagingService : Hilt_ManagerFirebaseMessagingService() {

    /**
     * Filled in by dependency injection before any callback runs; only onNewToken reads it, to
     * decide whether a token should be sent.
     */
    @Inject
    lateinit var sessionManager: SessionManager

    /**
     * Sends the refreshed token; its response flow is collected only to log the messages it
     * returns.
     */
    @Inject
    lateinit var alertRepository: AlertRepository

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //(Android 8) Create a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "gpsiAlerts"
            val description = "A channel for gps insight alerts"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channelId = getString(R.string.alert_notification_channel_id)

            val channel = NotificationChannel(channelId, name, importance).apply {
                this.description = description
                enableLights(true)
                lightColor = Color.RED
            }

            notificationManager.createNotificationChannel(channel)
        }

        // Title and body come from the data payload, not from a notification payload; a missing
        // key gives null, and that field shows no text.
        val notificationBuilder = NotificationCompat.Builder(this, getString(R.string.alert_notification_channel_id))
            .setContentTitle(remoteMessage.data["title"])
            .setContentText(remoteMessage.data["body"])
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setWhen(Calendar.getInstance().timeInMillis)
            .setSmallIcon(R.drawable.ic_manager_appicon_transparent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.data["body"]))
            .setShowWhen(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .setGroup("ALERT_GROUP_KEY")

        // MainActivity reads vehicle_id in onNewIntent to select that vehicle on the map;
        // FLAG_IMMUTABLE is required when targeting API 31 and later.
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java).apply {
                putExtra("vehicle_id", remoteMessage.data["vehicle_id"])
            }, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        )

        val notification = notificationBuilder.build()
        // Uptime in milliseconds is used as the notification id, so successive alerts get distinct
        // ids and do not replace one another.
        notificationManager.notify(SystemClock.uptimeMillis().toInt(), notification)

        // Group summary notification with the app icon as large icon
        val icon = BitmapFactory.decodeResource(resources, R.drawable.ic_manager_appicon_transparent)
        // Shares the group key and sets setGroupSummary, so the system collapses the alerts under
        // this entry; because its id is fixed, each post replaces the previous summary instead of
        // adding another.
        val summaryNotification = NotificationCompat.Builder(this, getString(R.string.alert_notification_channel_id))
            .setContentTitle("GPS Insight Vehicle Alerts")
            .setWhen(0)
            .setSmallIcon(R.drawable.ic_manager_appicon_transparent)
            .setLargeIcon(icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setShowWhen(true)
            .setAutoCancel(true)
            .setGroup("ALERT_GROUP_KEY")
            .setGroupSummary(true)
            .build()

        notificationManager.notify(294874, summaryNotification)
    }

    override fun onNewToken(token: String) {
        // loggedIn is read once, when the token arrives; if no user is logged in at that moment,
        // the token is not sent from here.
        GlobalScope.launch {
            if(sessionManager.loggedIn.value)
                // Each emitted response is only logged, with its messages serialized to JSON.
                alertRepository.registerFirebaseToken(token).response.collectLatest {
                    Log.d("Firebase", "Registering firebase token - ${toJson(it.messages)}")
                }
        }
    }
}
