package common

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.telephony.TelephonyManager
import android.view.WindowManager
import com.vk.core.preference.Preference
import com.vk.core.util.AppContextHolder
import com.vk.stat.scheme.SchemeStat.TypeAppStarts
import java.io.File
import java.util.Locale
import java.util.TimeZone

/**
 * Gathers what the start report sends: the start's own state (kept by the start tracker) and
 * what the device and the process are like now.
 */
object AppStartCollector {

    /** The state of the current start, from the process's start until the report commits it. */
    class StartTracker internal constructor() {
        @Volatile
        var startType: TypeAppStarts.StartType = TypeAppStarts.StartType.COLD
            private set

        @Volatile
        var startMethod: TypeAppStarts.StartMethod = TypeAppStarts.StartMethod.SPRINGBOARD
            private set

        fun setStartType(type: TypeAppStarts.StartType) {
            startType = type
        }

        fun setStartMethod(method: TypeAppStarts.StartMethod) {
            startMethod = method
        }

        /** Counts the cold start as done, with the method it came by. */
        fun commitColdStart() {
            val prefs = Preference.defaultPrefs()
            prefs.edit()
                .putInt(KEY_COLD_STARTS, prefs.getInt(KEY_COLD_STARTS, 0) + 1)
                .putString(KEY_LAST_METHOD, startMethod.name)
                .apply()
        }

        /** Back to a fresh start's state, for the next start. */
        fun reset() {
            startType = TypeAppStarts.StartType.COLD
            startMethod = TypeAppStarts.StartMethod.SPRINGBOARD
        }
    }

    private const val KEY_COLD_STARTS = "__app_start_cold_starts__"
    private const val KEY_LAST_METHOD = "__app_start_last_method__"
    private val tracker = StartTracker()

    @JvmStatic
    fun startTracker(): StartTracker = tracker

    @JvmStatic
    fun collectStartInfo(): AppStartInfo {
        val context = AppContextHolder.context
        val metrics = context.resources.displayMetrics
        val exit = previousExit(context)
        return AppStartInfo(
            startMethod = tracker.startMethod,
            startedInBackground = startedInBackground(),
            previousExitReason = exit?.let { reasonName(it.reason) },
            previousCrashReason = exit?.takeIf { it.reason == ApplicationExitInfo.REASON_CRASH || it.reason == ApplicationExitInfo.REASON_CRASH_NATIVE || it.reason == ApplicationExitInfo.REASON_ANR }?.description,
            deviceModel = Build.MODEL,
            deviceManufacturer = Build.MANUFACTURER,
            isPowerSaveMode = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode,
            batteryState = batteryState(context),
            batteryLevel = (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY),
            isInstalledFromStore = InstallerInfo.getInstallerPackage()?.let { it in STORES },
            isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu"),
            isRooted = SU_PATHS.any { File(it).exists() },
            isTablet = context.resources.configuration.smallestScreenWidthDp >= 600,
            hardwareInfo = hardwareInfo(context),
            deviceStats = collectDeviceStats(),
            screenSize = "${metrics.widthPixels}x${metrics.heightPixels}",
            screenDensity = metrics.density,
            carrier = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName?.takeIf { it.isNotEmpty() },
            networkType = networkType(context),
            locale = Locale.getDefault().toLanguageTag(),
            timezone = TimeZone.getDefault().id
        )
    }

    @JvmStatic
    fun collectDeviceStats(): DeviceStats {
        val memory = Debug.MemoryInfo()
        Debug.getMemoryInfo(memory)
        val runtime = Runtime.getRuntime()
        val am = AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return DeviceStats(
            nativeHeapSize = Debug.getNativeHeapSize() / 1024,
            nativeHeapUsed = Debug.getNativeHeapAllocatedSize() / 1024,
            javaHeapUsed = (runtime.totalMemory() - runtime.freeMemory()) / 1024,
            javaHeapMax = runtime.maxMemory() / 1024,
            threadCount = Thread.activeCount(),
            sharedDirty = memory.totalSharedDirty,
            privateDirty = memory.totalPrivateDirty,
            appHeapSize = am.memoryClass * 1024,
            pssTotal = memory.totalPss
        )
    }

    private val STORES = setOf("com.android.vending", "ru.vk.store", "com.huawei.appmarket", "com.sec.android.app.samsungapps")
    private val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk")

    private fun startedInBackground(): Boolean {
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    private fun previousExit(context: Context): ApplicationExitInfo? {
        if (Build.VERSION.SDK_INT < 30) return null
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.getHistoricalProcessExitReasons(context.packageName, 0, 1).firstOrNull()
    }

    private fun reasonName(reason: Int): String = when (reason) {
        ApplicationExitInfo.REASON_EXIT_SELF -> "exit_self"
        ApplicationExitInfo.REASON_SIGNALED -> "signaled"
        ApplicationExitInfo.REASON_LOW_MEMORY -> "low_memory"
        ApplicationExitInfo.REASON_CRASH -> "crash"
        ApplicationExitInfo.REASON_CRASH_NATIVE -> "crash_native"
        ApplicationExitInfo.REASON_ANR -> "anr"
        ApplicationExitInfo.REASON_USER_REQUESTED -> "user_requested"
        ApplicationExitInfo.REASON_USER_STOPPED -> "user_stopped"
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "excessive_resource_usage"
        ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "permission_change"
        ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "dependency_died"
        ApplicationExitInfo.REASON_OTHER -> "other"
        else -> "unknown"
    }

    private fun batteryState(context: Context): String {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val battery = if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(null, filter)
        }
        return when (battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
            BatteryManager.BATTERY_STATUS_FULL -> "full"
            BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "discharging"
            else -> "unknown"
        }
    }

    private fun networkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    /** The GPU's renderer name as GL tells it on a thread with a GL context; null elsewhere. */
    private fun gpuRenderer(): String? = try {
        android.opengl.GLES20.glGetString(android.opengl.GLES20.GL_RENDERER)
    } catch (e: Throwable) {
        null
    }

    private fun hardwareInfo(context: Context): AppStartInfo.HardwareInfo {
        val metrics = context.resources.displayMetrics
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memory = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memory)
        val internal = StatFs(Environment.getDataDirectory().path)
        val external = context.getExternalFilesDir(null)?.let { StatFs(it.path) }
        @Suppress("DEPRECATION")
        val refreshRate = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.refreshRate
        val mb = 1024L * 1024L
        return AppStartInfo.HardwareInfo(
            screenWidth = metrics.widthPixels,
            screenHeight = metrics.heightPixels,
            dpi = metrics.densityDpi,
            refreshRate = refreshRate,
            freeInternalStorage = internal.availableBytes / mb,
            totalInternalStorage = internal.totalBytes / mb,
            freeExternalStorage = (external?.availableBytes ?: 0L) / mb,
            totalExternalStorage = (external?.totalBytes ?: 0L) / mb,
            cpuCores = Runtime.getRuntime().availableProcessors(),
            cpuFrequency = File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").takeIf { it.canRead() }
                ?.readText()?.trim()?.toLongOrNull()?.div(1000),
            cpuArchitecture = Build.SUPPORTED_ABIS.firstOrNull() ?: "unknown",
            gpuRenderer = gpuRenderer(),
            isLowRamDevice = am.isLowRamDevice,
            lowRamThreshold = memory.threshold / mb,
            availableRam = memory.availMem / mb,
            totalRam = memory.totalMem / mb
        )
    }
}
