/*
 * Links the proximity sensor to the call screen. acquire registers a sensor listener, stores
 * onChange and, where the device supports it, holds a proximity screen-off wake lock. Each sensor
 * event updates the near flag, which isNear reads, and then calls onChange. release undoes all of
 * this and clears the stored callback.
 */
package com.vk.voip

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager

/**
 * Tracks the proximity sensor during a call: while acquired, the screen goes off when the phone is
 * held to the ear, and isNear tells whether it is.
 */
class ProximityManager(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
    private var wakeLock: PowerManager.WakeLock? = null
    private var near = false
    private var onChange: (() -> Unit)? = null

    fun acquire(onChange: () -> Unit) {
        this.onChange = onChange
        // Without a proximity sensor the method returns early: onChange is stored but never
        // called, and no wake lock is taken.
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY) ?: return
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        // The null check keeps a repeated acquire from taking a second lock.
        if (wakeLock == null && powerManager?.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK) == true) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "voip:proximity").apply { acquire() }
        }
    }

    fun release() {
        sensorManager?.unregisterListener(this)
        // Checking isHeld first avoids releasing a lock that is not held.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
        // Clearing the flag and the callback makes a later acquire start as "far", with only the
        // new callback.
        near = false
        onChange = null
    }

    fun isNear(): Boolean = near

    override fun onSensorChanged(event: SensorEvent) {
        // Near means the reading is below the sensor's maximum range. Example: with a maximum of
        // 5.0, a reading of 0 means near and a reading of 5.0 means far. An event with no values
        // counts as far.
        near = event.values.isNotEmpty() && event.values[0] < event.sensor.maximumRange
        onChange?.invoke()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
