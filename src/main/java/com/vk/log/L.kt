package com.vk.log

import android.util.Log

/**
 * The app's logger: writes to logcat under one tag; a Throwable among the arguments is logged
 * with its stack trace.
 */
object L {
    private const val TAG = "VK"

    @JvmStatic
    fun d(vararg args: Any?) = log(Log.DEBUG, args)

    @JvmStatic
    fun i(vararg args: Any?) = log(Log.INFO, args)

    @JvmStatic
    fun w(vararg args: Any?) = log(Log.WARN, args)

    @JvmStatic
    fun e(vararg args: Any?) = log(Log.ERROR, args)

    /**
     * Logs a caught error that the app goes on after.
     */
    @JvmStatic
    fun l(vararg args: Any?) = log(Log.ERROR, args)

    @JvmStatic
    fun debug(vararg args: Any?) = log(Log.DEBUG, args)

    @JvmStatic
    fun info(vararg args: Any?) = log(Log.INFO, args)

    @JvmStatic
    fun warn(vararg args: Any?) = log(Log.WARN, args)

    @JvmStatic
    fun error(vararg args: Any?) = log(Log.ERROR, args)

    @JvmStatic
    fun log(vararg args: Any?) = log(Log.DEBUG, args)

    private fun log(priority: Int, args: Array<out Any?>) {
        val message = args.filter { it !is Throwable }.joinToString(" ")
        val error = args.firstOrNull { it is Throwable } as Throwable?
        val text = if (error != null) "$message\n${Log.getStackTraceString(error)}".trim() else message
        Log.println(priority, TAG, text)
    }
}
