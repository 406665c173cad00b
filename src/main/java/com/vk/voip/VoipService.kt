package com.vk.voip

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Keeps the process alive while a call is active; VoipViewModel starts it when a call begins and
 * stops it when the call ends.
 */
class VoipService : Service() {
    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @Volatile
        private var running = false

        @JvmStatic
        fun isRunning(): Boolean = running
    }
}
