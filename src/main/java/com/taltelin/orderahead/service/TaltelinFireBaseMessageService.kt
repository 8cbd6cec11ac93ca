package com.taltelin.orderahead.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.usecase.LoginUseCase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.taltelin.orderahead.activities.splash.SplashActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.owen.R
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import kotlin.random.Random

class TaltelinFireBaseMessageService : FirebaseMessagingService() {


    /**
     * These are read when the service object is constructed, so TaltelinApp.dataComponent must
     * already be available then.
     */
    private val schedulers = TaltelinApp.dataComponent.scheduler

    private val loginUseCase = TaltelinApp.dataComponent.loginUseCase

    private val appSettings = TaltelinApp.dataComponent.appSettings


    /**
     * Runs before every notification; creating a channel whose id already exists is harmless, and
     * its importance cannot be changed afterwards.
     */
    private fun createNotificationChannel(channelId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, name, importance)
            val notificationManager = getSystemService(NotificationManager::class.java)

            notificationManager.createNotificationChannel(mChannel)

        }
    }


    /**
     * Called when the messaging token is updated.
     */
    override fun onNewToken(token: String) {

        // Keep the token in cache
        appSettings.setPushNotificationToken(token)

        // Don't send to server while nothing is stored yet
        if (appSettings.getAuthToken().isEmpty())
            return

        // Send it to server
        loginUseCase.execute(LoginUseCase.LoginParams(token, "OWEN"))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(
                        object : CompletableObserver {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onComplete() {
                                appSettings.clearPushNotificationToken()
                            }

                            // Failures are dropped; the token stays stored through setPushNotificationToken
                            // but is not resent from here.
                            override fun onError(e: Throwable) {}
                        }
                )

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // Ignore the message while notifications are suppressed

        if (notificationsSuppressed)
            return


        // Both keys must be in the data payload; a message without one is skipped.
        val title = remoteMessage.data["title"] ?: return
        val body = remoteMessage.data["body"] ?: return

        showNotification(title, body)

    }

    private fun showNotification(title: String, body: String) {

        val channelId = getString(R.string.general_notification_channel_id)
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        createNotificationChannel(channelId)


        // Must match the channel id created above, otherwise on API 26+ the notification is not
        // shown.
        val mBuilder = NotificationCompat.Builder(this, getString(R.string.general_notification_channel_id))

        mBuilder.setSmallIcon(R.drawable.ic_notification_small)
        mBuilder.setContentTitle(title)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
        mBuilder.setContentText(body)

        // Lets a long body expand past the single collapsed line.
        mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(body))

        mBuilder.priority = NotificationCompat.PRIORITY_DEFAULT

        mBuilder.color = ContextCompat.getColor(this, R.color.colorPrimary)

        // Make this notification automatically dismissed when the user touches it
        mBuilder.setAutoCancel(true)

        // Creates an explicit intent for an Activity in your app
        val resultIntent = Intent(this, SplashActivity::class.java)

        // Handle notification click
        resultIntent.putExtra("notification_click", true)

        // The same random value is the PendingIntent request code and the notification id, so each
        // message gets its own notification and intent instead of replacing an earlier one.
        val randomInt = Random.nextInt()

        val resultPendingIntent = PendingIntent.getActivity(this, randomInt, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        mBuilder.setContentIntent(resultPendingIntent)

        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        mNotificationManager.notify(randomInt, mBuilder.build())
    }

    companion object {

        /**
         * Process-wide flag kept only in memory; it is false again whenever the app process
         * restarts.
         */
        private var notificationsSuppressed = false

        fun setNotificationsSuppressed(value: Boolean) {
            notificationsSuppressed = value
        }
    }

}
