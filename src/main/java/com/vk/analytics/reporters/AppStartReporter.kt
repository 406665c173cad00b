/*
 * Builds one large app-start analytics event and a set of follow-up start-package events off the
 * main thread. It also schedules the work that follows a start. reportStart records the start
 * method and type in the object's fields and skips repeat cold starts once started is set. It then
 * runs buildStartEvent and trackProcess on the io scheduler and handles completion on the main
 * thread. Each call arms a 24-hour timer that re-enters as a daily report and queues delayed
 * storage and device/host tasks. Cross-launch state lives in Preference keys, and the presence of
 * the clean-boot key decides isFirstBoot.
 */
package com.vk.analytics.reporters

import accounts.Accounts
import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Build
import android.text.TextUtils
import android.view.View
import apiconfig.ApiConfig
import com.vk.core.apps.BuildInfo
import com.vk.core.files.StorageUtils
import com.vk.core.preference.Preference
import com.vk.core.util.Screen
import com.vk.location.common.LocationCommon
import com.vk.log.L
import com.vk.permission.PermissionHelper
import com.vk.stat.scheme.SchemeStat
import com.vk.toggle.Features
import deviceid.DeviceIdHelper
import executors.AppExecutors
import geo.LocationUtils
import identity.DeviceRegistry
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import lifecycleutils.addTo
import media.MediaPermissions
import notifications.Notifications
import startevents.AppStartEvent
import startpackages.CountersEvent
import startpackages.DeviceInfoEvent
import startpackages.SessionEvent
import startpackages.TimingsEvent
import startperf.StartInfo
import startperf.StartPerformance
import stats.StatsEnvironment
import statsqueue.PendingEvents
import storage.Storage
import utils.AppContextHolder
import utils.AppLocale
import utils.DeviceState
import utils.DeviceUuidProvider
import utils.DisplayInfo
import utils.RxUtil
import utils.ThemeUtils

object AppStartReporter {
    /**
     * Becomes true in onStartReported after any completed report. From then on, reportStart
     * ignores non-daily calls, while daily calls still go through.
     */
    @JvmField
    var started = false

    /**
     * id is a var on a shared enum constant, so a value set on PUSH or COMPANION stays there for
     * every later start with that method. buildStartEvent sends it only in the slot that matches
     * the method.
     */
    enum class StartMethod(val value: SchemeStat.TypeAppStarts.StartMethod, var id: String = "") {
        SPRINGBOARD(SchemeStat.TypeAppStarts.StartMethod.SPRINGBOARD),
        PUSH(SchemeStat.TypeAppStarts.StartMethod.PUSH),
        COMPANION(SchemeStat.TypeAppStarts.StartMethod.COMPANION)
    }

    /**
     * Value holder compared by both fields. getGeoData fills state with "denied", "no_data" or
     * "has_data" and gives a location only together with "has_data".
     */
    class GeoData(val state: String, val location: Location? = null) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GeoData) return false

            if (state != other.state) return false
            if (location != other.location) return false

            return true
        }

        override fun hashCode(): Int {
            var result = state.hashCode()
            result = 31 * result + (location?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "GeoData(state=$state, location=$location)"
        }
    }

    /**
     * Written by reportStart on the caller's thread and read later by buildStartEvent and
     * trackProcess on the io scheduler. reportDaily reuses whatever value is here.
     */
    @JvmField
    var startMethod: StartMethod = StartMethod.SPRINGBOARD

    /**
     * COLD for explicit reports and DAILY for timer-driven ones. It is written before the started
     * check, so even an ignored call changes it.
     */
    @JvmField
    var startType = SchemeStat.TypeAppStarts.StartType.COLD

    @JvmStatic
    fun reportStorageSize() {
        val time = System.currentTimeMillis()
        val sdCardAvailable = Storage.getInstance().appDataInfo().isOnExternalStorage()
        // Integer division truncates, so 5,000,000 bytes becomes 4 MB.
        val internalSdCardSizeAvailable = Storage.getInstance().appDataInfo().sizeBytes() / 1024 / 1024
        StatsEnvironment.setAppDataSizeMb(internalSdCardSizeAvailable.toInt())

        val externalStorageSize = StorageUtils.getSizeMb(1) -
                (if (sdCardAvailable) internalSdCardSizeAvailable else 0L)
        val internalStorageSize = StorageUtils.getSizeMb(0) -
                (if (sdCardAvailable) 0L else internalSdCardSizeAvailable)

        // Persisted rather than sent now; getStorageSize reads these values when a later start
        // event is built.
        saveStorageSizes(externalStorageSize, internalStorageSize)

        L.log("application storage size ext=$externalStorageSize, " +
                "int=$internalStorageSize (time=${System.currentTimeMillis() - time} ms)")
    }

    @JvmStatic
    fun reportDaily(activity: Activity) {
        reportStart(startMethod, true, activity)
    }

    @JvmStatic
    fun report(method: StartMethod, activity: Activity) {
        reportStart(method, false, activity)
    }

    @JvmStatic
    fun reportStart(startMethod: StartMethod, daily: Boolean, activity: Activity) {
        this.startMethod = startMethod
        startType = if (daily) SchemeStat.TypeAppStarts.StartType.DAILY else SchemeStat.TypeAppStarts.StartType.COLD

        if (started && !daily) return

        // buildStartEvent runs first and trackProcess only after it emits; both run on the io
        // scheduler. onStartReported runs on the main thread only if neither step throws, and
        // errors go to the logging consumer.
        val disposable = Observable.fromCallable {
            prepareStartEvent(activity)
        }.flatMap {
            createDelayedEvent(it)
        }.subscribeOn(AppExecutors.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onStartReported(daily, it) }, RxUtil.loggingConsumer())
        // The subscription is registered with the activity through addTo so its lifetime follows
        // that activity.
        disposable.addTo(activity)

        // After 24 hours the timer calls reportDaily, which calls reportStart again and arms a new
        // timer. The daily chain therefore continues for as long as these subscriptions stay
        // alive.
        val dailyTimerDisposable = Completable.timer(24, TimeUnit.HOURS, AndroidSchedulers.mainThread())
            .subscribe { onDailyTimer(activity) }
        dailyTimerDisposable.addTo(activity)

        // Every call, including daily ones, queues a storage measurement after 20 seconds and the
        // device/host update after 25 seconds.
        AppExecutors.scheduledExecutor().schedule(Runnable { reportStorageSize() }, 20, TimeUnit.SECONDS)
        AppExecutors.scheduledExecutor().schedule(Runnable { sendSavedInfo() }, 25, TimeUnit.SECONDS)
    }

    private fun prepareStartEvent(activity: Activity) {
        buildStartEvent(activity)
    }

    /**
     * Ignores its input. trackProcess runs when the returned observable is subscribed, which
     * happens after the start event has been sent.
     */
    private fun createDelayedEvent(unused: Unit): ObservableSource<Unit> {
        return Observable.fromCallable {
            trackProcess()
        }
    }

    private fun trackProcess() {
        // Runs only when the feature toggle is on, and reads the shared startMethod.
        if (Features.Type.FEATURE_CORE_TRACK_PROCESS.isEnabled()) {
            StartPerformance.processTracker().onAppStart(startMethod.value)
        }
    }

    private fun onStartReported(daily: Boolean, unused: Unit) {
        // Set on daily completions too. Both branches mark the boot clean, so isFirstBoot turns
        // false after the first report that finishes.
        started = true

        if (!daily) {
            // Only a cold start completes and clears the start session and flushes pending events
            // 30 seconds later.
            markCleanBoot()
            StartPerformance.startSession().complete()
            StartPerformance.startSession().clear()

            AppExecutors.scheduledExecutor().schedule(Runnable { flushPending() }, 30, TimeUnit.SECONDS)
        } else {
            markCleanBoot()
        }
    }

    private fun flushPending() {
        PendingEvents.flush()
    }

    private fun onDailyTimer(activity: Activity) {
        reportDaily(activity)
    }

    fun sendSavedInfo() {
        // Pushes the stored device and host ids into the stats environment. It does nothing if
        // either id is blank.
        val deviceAndHostData = DeviceRegistry.ids().deviceAndHost()

        val first = deviceAndHostData.first
        val second = deviceAndHostData.second

        if (first.isBlank() || second.isBlank()) {
            return
        }

        StatsEnvironment.setDeviceAndHost(first, second)
    }

    /**
     * isFirstBoot checks only that this key exists, so the stored value itself is not used.
     */
    fun markCleanBoot() {
        Preference.getDefault().edit().putBoolean("__app_start_clean_boot__", true).apply()
    }

    fun buildStartEvent(activity: Activity) {
        // Called on the io scheduler. Besides sending the event, it changes stored state, because
        // updateLastStartTime overwrites the last start time.
        val context = AppContextHolder.context()

        val point = Screen.displaySize(context)

        // first is the current time and second is the previous start time, or 0 if no start was
        // stored before.
        val time = updateLastStartTime()

        val geoData = getGeoData(context)

        val isSessionStart = DeviceState.isSessionStart()
        // sessionStarted is only looked up when isSessionStart is true; otherwise it is false.
        val sessionStarted = if (isSessionStart) {
            DeviceState.isSessionStarted()
        } else false

        val cameraResolutions = getCameraResolutions()

        val eventInfo = StartPerformance.collectStartInfo()
        val deviceAndHostId = eventInfo.timings
        // A theme name is taken only when the app follows the system theme. Null or any name other
        // than "dark" later maps to LIGHT.
        val hostId = if (ThemeUtils.followsSystemTheme()) {
            DeviceState.themeName()
        } else null
        // Non-null only on first boot, so the uuid slot is filled only before the clean-boot key
        // is written.
        val deviceId = getDeviceUuid()

        val appKey = ApiConfig.instance().client().credentials().appKey()

        // An identity function that passes nullable counters through unchanged.
        val countOrNull: (Int?) -> Int? = { it }

        val uniqueNames = mutableListOf<String>()

        val qaId = DeviceState.qaId()
        if (qaId != null) {
            uniqueNames.add(qaId)
        }

        // Identity comparison of enum constants. Only the matching flag lets startMethod.id into
        // its field.
        val isPushFromPush = startMethod.value === SchemeStat.TypeAppStarts.StartMethod.PUSH
        val isCompanionStart = startMethod.value === SchemeStat.TypeAppStarts.StartMethod.COMPANION

        // A positional constructor, so argument order must match SchemeStat.TypeAppStarts exactly.
        // Width and height are taken as min and max, so 2400x1080 and 1080x2400 both send 1080 and
        // 2400. The camera resolutions are narrowed from Long to Int.
        val typeAppStarts = SchemeStat.TypeAppStarts(
            time.first.toString(),
            startType,
            startMethod.value,
            if (isPushFromPush) startMethod.id else null,
            if (isCompanionStart) startMethod.id else null,
            time.second.toString(),
            null,
            DeviceUuidProvider.uuid(context),
            Build.BRAND,
            Build.MODEL,
            min(point.y, point.x),
            max(point.y, point.x),
            "android",
            DeviceState.appVersion().toString(),
            AppLocale.language(),
            DeviceState.appId(),
            DeviceState.isDarkTheme(),
            BuildInfo.versionCode(),
            null,
            MediaPermissions.hasImagesAccess(),
            PermissionHelper.areNotificationsEnabled(context),
            Notifications.getInstance().areBadgesEnabled(),
            Accounts.current().userId(),
            if (hostId == "dark") SchemeStat.TypeAppStarts.SystemTheme.DARK
            else SchemeStat.TypeAppStarts.SystemTheme.LIGHT,
            geoData.state,
            geoData.location?.latitude?.toFloat(),
            geoData.location?.longitude?.toFloat(),
            DeviceState.storageTotal(),
            DeviceState.hasInternalPartition(),
            uniqueNames,
            DeviceState.isInternalExternalSame(),
            isRoaming(),
            DeviceState.isConfigured(),
            null,
            DisplayInfo.density(),
            DeviceState.fontScale(),
            DeviceState.isA11yEnabled(),
            isSessionStart,
            sessionStarted,
            cameraResolutions.first.toInt(),
            cameraResolutions.second.toInt(),
            null,
            true,
            DeviceState.is24HourClock(),
            DeviceState.cpuCores().toInt(),
            null,
            eventInfo.sessionsCount,
            getStorageSize(true),
            getStorageSize(false),
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                    View.LAYOUT_DIRECTION_RTL,
            null,
            activity.PhotoPermission,
            activity.LocationPermission,
            deviceAndHostId.applicationCreate?.toString(),
            deviceAndHostId.activityCreate?.toString(),
            deviceAndHostId.activityResume?.toString(),
            deviceAndHostId.firstFrame?.toString(),
            null,
            deviceAndHostId.contentStart?.toString(),
            deviceAndHostId.contentReady?.toString(),
            null,
            countOrNull(eventInfo.counters.photosCount),
            countOrNull(eventInfo.counters.audiosCount),
            countOrNull(eventInfo.counters.videosCount),
            countOrNull(eventInfo.counters.contactsCount),
            countOrNull(eventInfo.counters.emailContactsCount),
            countOrNull(eventInfo.counters.phoneContactsCount),
            null,
            eventInfo.appStartTime?.toString(),
            eventInfo.processStartTime?.toString(),
            eventInfo.processImportance,
            eventInfo.processState.toString(),
            eventInfo.processPid,
            eventInfo.isFirstInstall,
            deviceAndHostId.mainThreadInit?.toString(),
            null,
            deviceId,
            appKey,
            DeviceState.isDeviceAuth(),
            Screen.isTablet(context)
        )

        // The main event goes first. The start packages follow only if building it did not throw.
        AppStartEvent().payload(typeAppStarts).send()

        // The app key is passed on as the session id of SessionEvent.
        sendStartPackages(eventInfo, appKey)
    }

    fun sendStartPackages(eventInfo: StartInfo, sessionId: String) {
        // Returns early until markCleanBoot has run once, so a first launch sends only the main
        // event.
        if (isFirstBoot()) return

        // isNewVersion saves the current version code as it reads, so it is called once here and
        // the result is shared by all the packages.
        val isNewVersion = isNewVersion()

        val deviceInfoEvent = DeviceInfoEvent(isNewVersion)
            .externalStorageSize(getStorageSize(true))
            .internalStorageSize(getStorageSize(false))
            .sessionsCount(eventInfo.sessionsCount)
            .launchesCount(eventInfo.launchesCount)
            .firstInstall(eventInfo.isFirstInstall)
            .installTime(eventInfo.installTime)
            .deviceChanged(eventInfo.isDeviceChanged)
            .installerPackage(eventInfo.installerPackage)
            .firstInstallTime(eventInfo.firstInstallTime)
            .lastUpdateTime(eventInfo.lastUpdateTime)
            .deviceId(DeviceIdHelper.deviceId(AppContextHolder.context(), "unknown")
                .takeIf { eventInfo.isDeviceChanged ?: false })

        val newVersionDeviceId = DeviceIdHelper.deviceId(AppContextHolder.context(), "unknown")
        val preferences = Preference.getGlobal()
        val newVersionPackageSent = preferences.getBoolean("__app_start_new_version_package_sent__", false)
        // The flag is written before sending and regardless of outcome, so newVersionDeviceId goes
        // out only with the first package sent after this key is missing.
        preferences.edit().putBoolean("__app_start_new_version_package_sent__", true).apply()

        deviceInfoEvent
            .newVersionDeviceId(if (!newVersionPackageSent) newVersionDeviceId else null)
            .send()

        val deviceAndHostData = eventInfo.timings
        // Copies each recorded start phase timing into its own event, passing nullable values as
        // they are.
        TimingsEvent(isNewVersion)
            .applicationCreate(deviceAndHostData.applicationCreate)
            .activityCreate(deviceAndHostData.activityCreate)
            .libraryLoad(deviceAndHostData.libraryLoad)
            .activityResume(deviceAndHostData.activityResume)
            .firstFrame(deviceAndHostData.firstFrame)
            .mainThreadInit(deviceAndHostData.mainThreadInit)
            .contentStart(deviceAndHostData.contentStart)
            .contentReady(deviceAndHostData.contentReady)
            .configLoad(deviceAndHostData.configLoad)
            .authLoad(deviceAndHostData.authLoad)
            .uiInit(deviceAndHostData.uiInit)
            .themeInit(deviceAndHostData.themeInit)
            .statsInit(deviceAndHostData.statsInit)
            .networkInit(deviceAndHostData.networkInit)
            .imageLoaderInit(deviceAndHostData.imageLoaderInit)
            .pushInit(deviceAndHostData.pushInit)
            .send()

        val timeData = eventInfo.counters
        // Sends the media and contact counters collected in StartInfo. Unlike the other packages,
        // it takes no new-version flag.
        CountersEvent()
            .photosCount(timeData.photosCount)
            .notificationsCount(timeData.notificationsCount)
            .audiosCount(timeData.audiosCount)
            .videosCount(timeData.videosCount)
            .contactsCount(timeData.contactsCount)
            .emailContactsCount(timeData.emailContactsCount)
            .phoneContactsCount(timeData.phoneContactsCount)
            .send()

        // Process details for this start, tagged with the app key passed in as sessionId.
        SessionEvent(isNewVersion)
            .appStartTime(eventInfo.appStartTime)
            .processStartTime(eventInfo.processStartTime)
            .processImportance(eventInfo.processImportance)
            .processPid(eventInfo.processPid)
            .processName(eventInfo.processName)
            .processState(eventInfo.processState)
            .deviceAuth(DeviceState.isDeviceAuth())
            .sessionId(sessionId)
            .send()
    }

    fun saveStorageSizes(externalSize: Long, internalSize: Long) {
        // Stored in MB under two separate keys, with two separate asynchronous apply calls.
        Preference.getDefault().edit().putLong("__app_start_external_storage_size__", externalSize).apply()
        Preference.getDefault().edit().putLong("__app_start_internal_storage_size__", internalSize).apply()
    }

    fun updateLastStartTime(): Pair<Long, Long> {
        val now = System.currentTimeMillis()

        // Read before writing, so the returned pair holds the previous start time, not the current
        // one.
        val last = Preference.getDefault().getLong("__app_start_last_time__", 0L)

        Preference.getDefault().edit().putLong("__app_start_last_time__", now).apply()

        return Pair(now, last)
    }

    val Activity.PhotoPermission: String
        get() = permissionToString(
            PermissionHelper.getPermissionResult(this, PermissionHelper.photoPermissions())
        )

    val Activity.LocationPermission: String
        get() = permissionToString(
            PermissionHelper.getPermissionResult(this, PermissionHelper.locationPermissions())
        )

    fun permissionToString(result: PermissionHelper.PermissionResult): String {
        // Exhaustive over PermissionResult, so adding a result value without adding a branch here
        // fails to compile.
        return when(result) {
            PermissionHelper.PermissionResult.ALLOWED -> PermissionStatus.ALLOWED.permissionResult
            PermissionHelper.PermissionResult.NOT_ALLOWED -> PermissionStatus.NOT_ALLOWED.permissionResult
            PermissionHelper.PermissionResult.DONT_ASK_AGAIN -> PermissionStatus.DONT_ASK_AGAIN.permissionResult
            PermissionHelper.PermissionResult.NOT_DETERMINED -> PermissionStatus.NOT_DETERMINED.permissionResult
        }
    }

    /**
     * Reads a stored flag and defaults to false when it was never written.
     */
    fun isRoaming() : Boolean = Preference.getDefault().getBoolean("isRoamingState", false)

    fun isNewVersion(): Boolean {
        // The default is the current code, so a fresh install reports false. For example, with 100
        // stored and a current code of 101, it returns true and stores 101, and the next call
        // returns false. A downgrade also returns false.
        val lastVersionCode = Preference.getDefault().getInt("__app_start_version_code__", BuildInfo.versionCode())

        Preference.getDefault().edit().putInt("__app_start_version_code__", BuildInfo.versionCode()).apply()

        return BuildInfo.versionCode() > lastVersionCode
    }

    fun getGeoData(context: Context): GeoData {
        val geo = LocationUtils
        // The permission check comes first, so a denied permission reports "denied" even when
        // location services are off.
        return when {
            !geo.hasPermission(context) -> GeoData("denied")
            !geo.isEnabled(context) -> GeoData("no_data")
            else -> {
                val location = geo.lastKnownLocation(context)
                // A last known location equal to the empty placeholder is treated as missing data.
                if (location == LocationCommon.emptyLocation()) {
                    GeoData("no_data")
                } else {
                    GeoData("has_data", location)
                }
            }
        }
    }

    fun getDeviceUuid(): String? {
        // Uses the same first-boot rule as sendStartPackages, but reversed: the id is returned
        // only before the clean-boot key exists.
        if (!isFirstBoot()) return null

        return DeviceIdHelper.deviceId(AppContextHolder.context(), "unknown")
    }

    fun getCameraResolutions(): Pair<Long, Long> {
        // Defaults to 0 for cameras with no stored value.
        val front = Preference.getDefault().getLong("__app_start_camera_front_resolution__", 0L)
        val back = Preference.getDefault().getLong("__app_start_camera_back_resolution__", 0L)
        return Pair(front, back)
    }

    /**
     * @param external true for external storage size, false for internal
     */
    fun getStorageSize(external: Boolean): Int? {
        // Despite the local name, the stored values are MB written by saveStorageSizes. Zero,
        // negative or missing values become null, and positive values are narrowed to Int.
        val bytes = if (external) {
            Preference.getDefault().getLong("__app_start_external_storage_size__", 0L)
        } else {
            Preference.getDefault().getLong("__app_start_internal_storage_size__", 0L)
        }
        return if (bytes > 0) bytes.toInt() else null
    }

    /**
     * The string values are the ones sent for the photo and location permission fields of the
     * start event.
     */
    enum class PermissionStatus(val permissionResult: String) {
        ALLOWED("allowed"),
        NOT_ALLOWED("denied"),
        DONT_ASK_AGAIN("denied_permanently"),
        NOT_DETERMINED("not_determined");
    }

    fun isFirstBoot(): Boolean {
        // True until markCleanBoot has written its key, which happens when the first report
        // completes.
        return !Preference.getDefault().contains("__app_start_clean_boot__")
    }
}
