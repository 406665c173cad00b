/*
 * Rebuilds one foreground notification on each call state or refresh event from RxBus and on each
 * start command, picking ringing or in-progress actions from VoipViewModel's state. The buttons
 * are broadcasts built by the incoming or ongoing notifier receiver's factory, which is handed
 * CallActions under the peer's id, so a tap reaches VoipViewModel through that object. Once the
 * call is ending or idle, the same method takes the notification down and stops the service; the
 * running flag is set in onCreate and cleared in onDestroy.
 */
package com.vk.voip

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.vk.eventbus.RxBus
import com.vk.im.R
import com.vk.voip.ui.notifications.incoming.IncomingCallNotifierReceiver
import com.vk.voip.ui.notifications.ongoing.OngoingCallNotifierReceiver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Keeps the process alive while a call is active; VoipViewModel starts it when a call begins and
 * stops it when the call ends. It shows the call's notification: while the call rings, the
 * caller's name with Accept and Decline; while it is in progress, its running time with Hang up;
 * a tap opens the call screen. The notification goes when the call ends.
 */
class VoipService : Service() {
    private var states: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        // Both kinds of event redraw the notification on the main thread; the subscription lasts
        // until onDestroy disposes it.
        states = RxBus.instance().events().filter { it is VoipViewModel.StateChangedEvent || it is VoipViewModel.RefreshEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showNotification() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showNotification()
        return START_NOT_STICKY
    }

    private fun showNotification() {
        // Checked first, so an event that arrives after the call ended removes the notification
        // instead of posting a stale one.
        if (VoipViewModel.isEndingOrIdle()) {
            stopForeground(true)
            stopSelf()
            return
        }
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; the lookup finds the channel on later calls, so it is
        // created once.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_HIGH))
        }
        // The peer's uid as text keys both the receiver registration and its intents; with no
        // current peer the text is "null".
        val identity = VoipViewModel.currentPeer?.uid?.value.toString()
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_action_call)
            .setContentTitle(VoipViewModel.getPeerNameWithLast())
            .setContentText(VoipViewModel.processCallStatusText())
            .setCategory(Notification.CATEGORY_CALL)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(PendingIntent.getActivity(this, 0, VoipViewModel.getCallActivityIntent(this), FLAGS))
        // Ringing gets high priority with Accept and Decline; any other state that is not ending
        // gets only Hang up, and each redraw registers CallActions again for the current identity.
        if (VoipViewModel.state == VoipViewModel.State.ReceivingCallFromPeer) {
            val factory = IncomingCallNotifierReceiver.factory
            factory.register(identity, CallActions)
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                .addAction(0, getString(R.string.voip_accept), broadcast(factory.createAcceptIntent(this, identity)))
                .addAction(0, getString(R.string.voip_decline), broadcast(factory.createDeclineIntent(this, identity)))
        } else {
            val factory = OngoingCallNotifierReceiver.factory
            factory.register(identity, CallActions)
            builder.addAction(0, getString(R.string.voip_hang_up), broadcast(factory.createFinishIntent(this, identity)))
        }
        // Reusing the same id replaces the earlier notification in place, and setOnlyAlertOnce
        // keeps these updates from alerting again.
        startForeground(NOTIFICATION_ID, builder.build())
    }

    /**
     * Every broadcast uses request code 0; FLAG_UPDATE_CURRENT gives a matching PendingIntent the
     * newest extras, and FLAG_IMMUTABLE stops receivers from changing them.
     */
    private fun broadcast(intent: Intent): PendingIntent = PendingIntent.getBroadcast(this, 0, intent, FLAGS)

    override fun onDestroy() {
        // Listening stops before the notification is dropped, so no late event posts it again.
        states?.dispose()
        stopForeground(true)
        running = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** What the notification's buttons do, through the call notifiers' receivers. */
    private object CallActions : IncomingCallNotifierReceiver.ActionListener, OngoingCallNotifierReceiver.ActionListener {
        /**
         * Accepting from the notification also brings up the call screen, while decline and finish
         * both go through declineOrHang.
         */
        override fun onAccept() {
            VoipViewModel.acceptIncoming()
            VoipViewModel.showCallUi()
        }

        override fun onDecline() {
            VoipViewModel.declineOrHang()
        }

        override fun onFinish() {
            VoipViewModel.declineOrHang()
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 0x766f6970
        private const val CHANNEL_ID = "voip_calls"
        private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        /**
         * Volatile, so isRunning sees the latest value from any thread.
         */
        @Volatile
        private var running = false

        @JvmStatic
        fun isRunning(): Boolean = running
    }
}
