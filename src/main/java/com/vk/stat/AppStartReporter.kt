/*
 * Reports app start statistics from an activity: it gathers start, device, storage, memory and
 * install data on a background scheduler, sends a series of stat events, then updates the start
 * tracker on the main thread. A cold report runs once per Application. Each report arms a 24-unit
 * timer that repeats the whole report as a daily one, and also schedules a storage measurement and
 * an app-icon report. Default preferences carry state between runs: storage sizes, camera
 * resolutions, last start time, last version code and a clean-boot flag. Sizes measured in one run
 * are only read back by a later report.
 */
package com.vk.stat

import android.app.Activity
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import com.vk.android.launcher.icons.LauncherIconManager
import com.vk.core.apps.BuildInfo
import com.vk.core.concurrent.VkExecutors
import com.vk.core.preference.Preference
import com.vk.core.util.RxUtil
import com.vk.log.L
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import com.vk.stat.scheme.SchemeStat.EventItem
import com.vk.stat.scheme.SchemeStat.TypeAppStarts
import com.vk.stat.scheme.SchemeStat.TypeClick
import com.vk.stat.scheme.SchemeStat.TypeClickPreferenceValueItem
import common.ActivityDisposables
import common.AppStartCollector
import common.AppStartDetailsEvent
import common.AppStartEnvironmentEvent
import common.AppStartInfo
import common.AppStartsEvent
import common.AppStartsMapper
import common.CameraResolutions
import common.CompanionBridges
import common.CompanionIntents
import common.DeviceClass
import common.DeviceStateReporter
import common.DeviceStats
import common.DeviceStatsEvent
import common.HardwareInfoEvent
import common.InstallerInfo
import common.NavClickEvent
import common.PreviousExitEvent
import common.StandbyBucketEvent
import common.StartDeviceStatsEvent
import common.StartMethodInfo
import com.vk.core.network.TimeProvider
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Objects

object AppStartReporter {

    /**
     * Every subscription made by scheduleStartReport goes here, grouped under the activity that
     * was passed in.
     */
    private val subscriptions = ActivityDisposables()
    /** The app (one a process) whose cold start was reported. */
    private var reportedApp: Application? = null

    /**
     * Entry point when the caller already knows the start method. Passing useSeconds makes the
     * repeating daily interval 24 seconds instead of 24 hours.
     */
    fun reportStart(method: StartMethod, activity: Activity, stat: AppStartInfoProvider, useSeconds: Boolean = false) {
        scheduleStartReport(method, false, activity, stat, useSeconds)
    }

    fun reportFromIntent(intent: Intent?, activity: Activity, stat: AppStartInfoProvider, useSeconds: Boolean = false) {
        val method: StartMethod
        // col is the app id carried by the intent. It picks COMPANION only when it matches a
        // companion app other than the current one; any other value gives SPRINGBOARD.
        val col = CompanionIntents.getAppId(intent)
        if (isCompanionApp(col)) {
            method = StartMethod.COMPANION
            // Enum constants are single shared instances, so this id stays on COMPANION for every
            // later reader in the process.
            method.id = col
        } else {
            method = StartMethod.SPRINGBOARD
        }
        reportStart(method, activity, stat, useSeconds)
    }

    // The cold start is reported once per process; each report schedules the next daily one 24 units later.
    private fun scheduleStartReport(method: StartMethod, isDaily: Boolean, activity: Activity, stat: AppStartInfoProvider, useSeconds: Boolean) {
        val startType = if (isDaily) TypeAppStarts.StartType.DAILY else TypeAppStarts.StartType.COLD
        val unit = if (useSeconds) TimeUnit.SECONDS else TimeUnit.HOURS
        // For the same Application, a cold call returns before anything is scheduled, while a
        // daily call goes on. A different Application is remembered and reported as cold.
        if (reportedApp === activity.application) {
            if (!isDaily) {
                return
            }
        } else {
            reportedApp = activity.application
        }
        // The event gathering runs on the background scheduler, and the tracker updates below run
        // after it on the main thread.
        addSubscription(
            Observable.fromCallable { runStartReport(activity, stat) }
                .subscribeOn(VkExecutors.backgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Start type and method must be set before commitColdStart, because the commit
                    // and the reset that follows act on the tracker's current state.
                    AppStartCollector.startTracker().setStartType(startType)
                    AppStartCollector.startTracker().setStartMethod(method.value)
                    if (!isDaily) {
                        // Writing the clean-boot key makes isFirstLaunch false from then on. The
                        // first report after install skips the detailed stats, and later reports
                        // send them.
                        markCleanBoot()
                        AppStartCollector.startTracker().commitColdStart()
                        AppStartCollector.startTracker().reset()
                    } else {
                        markCleanBoot()
                    }
                }, RxUtil.errorConsumer()),
            activity
        )
        // The timer calls back into scheduleStartReport with isDaily set, which arms the next
        // timer. This gives a chain: cold at t, daily at t+24, t+48, and so on, in the chosen
        // unit.
        addSubscription(Completable.timer(24L, unit, AndroidSchedulers.mainThread()).subscribe({ reportDailyStart(method, activity, stat, useSeconds) }), activity)
        // Sizes are measured and saved 20 seconds after each report, so that report and the first
        // one after install read older or zero sizes from preferences.
        VkExecutors.scheduledExecutor().schedule(Runnable { logStorageSize(stat) }, 20L, TimeUnit.SECONDS)
        VkExecutors.scheduledExecutor().schedule(Runnable { reportAppIconChoice() }, 25L, TimeUnit.SECONDS)
    }

    private fun runStartReport(activity: Activity, stat: AppStartInfoProvider) {
        reportStartEvents(activity, stat)
    }

    private fun reportDailyStart(method: StartMethod, activity: Activity, stat: AppStartInfoProvider, useSeconds: Boolean) {
        scheduleStartReport(method, true, activity, stat, useSeconds)
    }

    private fun addSubscription(subscription: Disposable, activity: Activity) {
        subscriptions.add(activity, subscription)
    }

    /**
     * The elapsed time in the log covers only calculateStorageSize and the preference write. For
     * example, a start at 1000 ms and an end at 1350 ms log time=350 ms.
     */
    private fun logStorageSize(stat: AppStartInfoProvider) {
        val startTime = System.currentTimeMillis()
        val storageSize = stat.calculateStorageSize()
        saveStorageSizes(storageSize)
        L.info("application storage size ext=${storageSize.externalSize}, int=${storageSize.internalSize} (time=${System.currentTimeMillis() - startTime} ms)")
    }

    /**
     * Runs on the background scheduler. The main app-starts event is sent first, then the detail,
     * exit, standby, storage and memory reports, in this order.
     */
    private fun reportStartEvents(activity: Activity, stat: AppStartInfoProvider) {
        val log = AppStartCollector.collectStartInfo()
        val source = stat.getSource()
        val storageSizes = getStorageSizes()
        val deviceStats = AppStartCollector.collectDeviceStats()
        val cameraResolutions = getCameraResolutions()
        val camera = CameraResolutions(cameraResolutions.first, cameraResolutions.second)
        // This call also overwrites the stored time with now, so each daily report measures from
        // the previous report rather than from the cold start.
        val timeSinceLast = getLastStartTime()
        val startMethodInfo = StartMethodInfo(
            toStartMethod(log.startMethod),
            log.startedInBackground,
            timeSinceLast.first,
            timeSinceLast.second
        )
        // The mapper combines the collected log, provider, stored sizes, camera values and
        // start-method info into a fresh TypeAppStarts before sending.
        val finalLog = AppStartsMapper.create(activity, log, stat, storageSizes, camera, startMethodInfo).fill(TypeAppStarts())
        AppStartsEvent().setAppStarts(finalLog).send()
        sendAppStartStats(log, source)
        reportStandbyBucket(activity)
        sendSessionStats(log)
        updateStorageMetrics(storageSizes)
        sendDeviceStats(deviceStats)
    }

    private fun sendSessionStats(log: AppStartInfo) {
        // Nothing is sent when neither an exit reason nor a crash reason was recorded.
        if (log.previousExitReason == null && log.previousCrashReason == null) return
        PreviousExitEvent(log.previousExitReason, log.previousCrashReason).send()
    }

    private fun sendAppStartStats(log: AppStartInfo, source: String) {
        // Because of this early return, isNewVersion is not called on the first launch, so the
        // version code is not stored in that run.
        if (isFirstLaunch()) return
        val newVersion = isNewVersion()
        val storage = getStorageSizes()
        AppStartDetailsEvent(newVersion).apply {
            // Zero or negative sizes, including the 0 default for never-measured sizes, are sent
            // as null. toInt keeps only the low 32 bits of the Long.
            setExternalStorageSize(if (storage.externalSize > 0) storage.externalSize.toInt() else null)
            setInternalStorageSize(if (storage.internalSize > 0) storage.internalSize.toInt() else null)
            setDeviceModel(log.deviceModel)
            setDeviceManufacturer(log.deviceManufacturer)
            setPowerSaveMode(log.isPowerSaveMode)
            setBatteryState(log.batteryState)
            setBatteryLevel(log.batteryLevel)
            setInstalledFromStore(log.isInstalledFromStore)
            setEmulator(log.isEmulator)
            setRooted(log.isRooted)
            setTablet(log.isTablet)
            // Objects.toString returns "unknown" when the installer package is null.
            val packageName = Objects.toString(InstallerInfo.getInstallerPackage(), "unknown")
            // A null store flag counts as false, so the installer package is then sent as null.
            val shouldUseFallback = log.isInstalledFromStore ?: false
            setInstallerPackage(if (shouldUseFallback) packageName else null)
            val packageToPass = Objects.toString(InstallerInfo.getInstallerPackage(), "unknown")
            val prefs = Preference.globalPrefs()
            // The flag is read and then set to true in global preferences. Only the first call
            // that reaches here passes the package, and every later call passes null.
            val alreadySent = prefs.getBoolean("__app_start_new_version_package_sent__", false)
            prefs.edit().putBoolean("__app_start_new_version_package_sent__", true).apply()
            setNewVersionInstallerPackage(if (alreadySent) null else packageToPass)
            setStartMethod(toStartMethodId(log.startMethod))
            send()
        }.also {
            // Runs after the details event has been sent and reuses the same newVersion result,
            // because a second isNewVersion call would already see the updated code.
            val fields = log.hardwareInfo
            HardwareInfoEvent(newVersion).apply {
                setScreenWidth(fields.screenWidth)
                setFreeExternalStorage(fields.freeExternalStorage)
                setCpuCores(fields.cpuCores)
                setFreeInternalStorage(fields.freeInternalStorage)
                setTotalInternalStorage(fields.totalInternalStorage)
                setLowRamDevice(fields.isLowRamDevice)
                setLowRamThreshold(fields.lowRamThreshold)
                setAvailableRam(fields.availableRam)
                setTotalRam(fields.totalRam)
                setCpuFrequency(fields.cpuFrequency)
                setCpuArchitecture(fields.cpuArchitecture)
                setGpuRenderer(fields.gpuRenderer)
                setDpi(fields.dpi)
                setScreenHeight(fields.screenHeight)
                setTotalExternalStorage(fields.totalExternalStorage)
                setRefreshRate(fields.refreshRate)
                setStartMethod(toStartMethodId(log.startMethod))
                send()
            }
            // Uses the memory stats captured in the start log. sendDeviceStats sends a separate
            // sample taken by collectDeviceStats.
            StartDeviceStatsEvent().apply {
                val fullLog = log.deviceStats
                setNativeHeapSize(fullLog.nativeHeapSize)
                setThreadCount(fullLog.threadCount)
                setNativeHeapUsed(fullLog.nativeHeapUsed)
                setJavaHeapUsed(fullLog.javaHeapUsed)
                setJavaHeapMax(fullLog.javaHeapMax)
                setSharedDirty(fullLog.sharedDirty)
                setPrivateDirty(fullLog.privateDirty)
                setAppHeapSize(fullLog.appHeapSize)
                setPssTotal(fullLog.pssTotal)
                send()
            }
            AppStartEnvironmentEvent(newVersion).apply {
                setScreenSize(log.screenSize)
                setScreenDensity(log.screenDensity)
                setCarrier(log.carrier)
                setNetworkType(log.networkType)
                setLocale(log.locale)
                setTimezone(log.timezone)
                setYearClass(DeviceClass.getYearClass())
                setLaunchSource(source)
                send()
            }
        }
    }

    /**
     * Sizes are narrowed with toInt, which keeps the low 32 bits of each Long.
     */
    private fun updateStorageMetrics(storageSizes: AppStartInfoProvider.StorageSize) {
        DeviceStateReporter.setVideoDownloadsSize(storageSizes.videoDownloadsSize.toInt())
        DeviceStateReporter.setStorageSizes(storageSizes.internalSize.toInt(), storageSizes.externalSize.toInt())
    }

    /**
     * These keys must match the ones in getStorageSizes, which reads the values back in a later
     * report.
     */
    private fun saveStorageSizes(sizes: AppStartInfoProvider.StorageSize) {
        Preference.defaultPrefs().edit()
            .putLong("__app_start_external_storage_size__", sizes.externalSize)
            .putLong("__app_start_internal_storage_size__", sizes.internalSize)
            .putLong("__app_start_video_downloads_size__", sizes.videoDownloadsSize)
            .putLong("__app_start_offline_music_internal_size__", sizes.offlineMusicInternalSize)
            .putLong("__app_start_offline_music_external_size__", sizes.offlineMusicExternalSize)
            .apply()
    }

    /**
     * Both values are 0 when never stored. The result is returned as (front, back).
     */
    private fun getCameraResolutions(): Pair<Long, Long> {
        val front = Preference.defaultPrefs().getLong("__app_start_camera_front_resolution__", 0)
        val back = Preference.defaultPrefs().getLong("__app_start_camera_back_resolution__", 0)
        return front to back
    }

    /**
     * Returns (now, previous) and stores now. For example, a stored 5000 and a now of 9000 give
     * (9000, 5000). On the first run, previous is 0.
     */
    private fun getLastStartTime(): Pair<Long, Long> {
        val timeNow = TimeProvider.now()
        val lastTime = Preference.defaultPrefs().getLong("__app_start_last_time__", 0L)
        Preference.defaultPrefs().edit().putLong("__app_start_last_time__", timeNow).apply()
        return timeNow to lastTime
    }

    /**
     * As a when expression over the enum, it must cover every constant, so a new scheme constant
     * fails to compile until it is mapped here.
     */
    private fun toStartMethod(method: TypeAppStarts.StartMethod): StartMethod = when (method) {
        TypeAppStarts.StartMethod.SPRINGBOARD -> StartMethod.SPRINGBOARD
        TypeAppStarts.StartMethod.PUSH -> StartMethod.PUSH
        TypeAppStarts.StartMethod.COMPANION -> StartMethod.COMPANION
    }

    /**
     * Numeric ids sent with the detail and hardware events: springboard 1, push 2, companion 3.
     */
    private fun toStartMethodId(method: TypeAppStarts.StartMethod): Int = when (method) {
        TypeAppStarts.StartMethod.SPRINGBOARD -> 1
        TypeAppStarts.StartMethod.PUSH -> 2
        TypeAppStarts.StartMethod.COMPANION -> 3
    }

    /**
     * The default is the current code, so a missing key gives false. For example, stored 100 and
     * current 101 give true, and 101 is stored for the next call.
     */
    private fun isNewVersion(): Boolean {
        val lastVersionCode = Preference.defaultPrefs().getInt("__app_start_version_code__", BuildInfo.getVersionCode())
        Preference.defaultPrefs().edit().putInt("__app_start_version_code__", BuildInfo.getVersionCode()).apply()
        return BuildInfo.getVersionCode() > lastVersionCode
    }

    private fun getStorageSizes(): AppStartInfoProvider.StorageSize {
        val external = Preference.defaultPrefs().getLong("__app_start_external_storage_size__", 0L)
        val internal = Preference.defaultPrefs().getLong("__app_start_internal_storage_size__", 0L)
        val videoDownloads = Preference.defaultPrefs().getLong("__app_start_video_downloads_size__", 0L)
        val offlineMusicInternal = Preference.defaultPrefs().getLong("__app_start_offline_music_internal_size__", 0L)
        val offlineMusicExternal = Preference.defaultPrefs().getLong("__app_start_offline_music_external_size__", 0L)
        // The constructor takes internal before external, which is the reverse of the order the
        // values are read in.
        return AppStartInfoProvider.StorageSize(internal, external, videoDownloads, offlineMusicInternal, offlineMusicExternal)
    }

    /**
     * True until markCleanBoot has written the key.
     */
    private fun isFirstLaunch(): Boolean = !Preference.defaultPrefs().contains("__app_start_clean_boot__")

    // True when the id belongs to a companion app other than the current one.
    private fun isCompanionApp(col: String): Boolean =
        CompanionBridges.get().getApps().values.any { it != CompanionBridges.get().getCurrentApp() && it.appId == col }

    /**
     * Runs 25 seconds after each report. It does nothing unless both the previous and the new icon
     * names are non-blank.
     */
    private fun reportAppIconChoice() {
        val icons = LauncherIconManager.getStorage().getIconChange()
        val prevIcon = icons.first
        val newIcon = icons.second
        if (prevIcon.isNullOrBlank() || newIcon.isNullOrBlank()) return
        // The icon pair goes both to the device state reporter and to a settings-appearance click
        // event.
        DeviceStateReporter.setAppIcons(prevIcon, newIcon)
        NavClickEvent(
            EventScreen.SETTINGS_APPEARANCE,
            TypeClick.create(
                EventItem(EventItem.Type.SETTINGS),
                preferenceValueItem = TypeClickPreferenceValueItem(
                    TypeClickPreferenceValueItem.Type.APPEARANCE,
                    TypeClickPreferenceValueItem.Name.APP_ICON,
                    prevIcon,
                    newIcon
                )
            )
        ).send()
    }

    /**
     * Copies every memory field of the given sample into one event and sends it.
     */
    private fun sendDeviceStats(deviceStats: DeviceStats) {
        DeviceStatsEvent().apply {
            setNativeHeapSize(deviceStats.nativeHeapSize)
            setThreadCount(deviceStats.threadCount)
            setNativeHeapUsed(deviceStats.nativeHeapUsed)
            setJavaHeapUsed(deviceStats.javaHeapUsed)
            setJavaHeapMax(deviceStats.javaHeapMax)
            setSharedDirty(deviceStats.sharedDirty)
            setPrivateDirty(deviceStats.privateDirty)
            setAppHeapSize(deviceStats.appHeapSize)
            setPssTotal(deviceStats.pssTotal)
            send()
        }
    }

    private fun reportStandbyBucket(context: Context) {
        // UsageStatsManager.appStandbyBucket exists only from API 28, so older devices send no
        // standby event.
        if (Build.VERSION.SDK_INT < 28) return
        val standbyBucket = (context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).appStandbyBucket
        StandbyBucketEvent(standbyBucket).send()
    }

    private fun markCleanBoot() {
        Preference.defaultPrefs().edit().putBoolean("__app_start_clean_boot__", true).apply()
    }

    data class GeoData(val state: String, val location: Location? = null)

    /**
     * value is the scheme constant sent in reports. id defaults to empty and is only assigned for
     * COMPANION, in reportFromIntent.
     */
    enum class StartMethod(val value: TypeAppStarts.StartMethod, var id: String = "") {
        SPRINGBOARD(TypeAppStarts.StartMethod.SPRINGBOARD),
        PUSH(TypeAppStarts.StartMethod.PUSH),
        COMPANION(TypeAppStarts.StartMethod.COMPANION)
    }
}
