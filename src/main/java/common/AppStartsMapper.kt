/*
 * Copies one start's gathered values into a TypeAppStarts. The values come from the start info,
 * the info provider, storage sizes, camera resolutions and the start-method info. create builds
 * the mapper, and fill writes the fields in place on the given object and returns that same
 * object. Sizes, resolutions and times that are zero or less become null rather than 0.
 */
package common

import android.app.Activity
import android.content.res.Configuration
import com.vk.stat.AppStartInfoProvider
import com.vk.stat.AppStartReporter
import com.vk.stat.scheme.SchemeStat.TypeAppStarts

/** Puts one start's gathered values into the app-starts event's fields. */
class AppStartsMapper private constructor(
    private val activity: Activity,
    private val info: AppStartInfo,
    private val provider: AppStartInfoProvider,
    private val storage: AppStartInfoProvider.StorageSize,
    private val camera: CameraResolutions,
    private val method: StartMethodInfo
) {
    /** Fills [starts] and returns it. */
    fun fill(starts: TypeAppStarts): TypeAppStarts = starts.apply {
        startMethod = method.method.value
        // Kept only when the method is COMPANION and the id is not empty, so a COMPANION start
        // with an empty id gives null.
        companionAppId = method.method.id.takeIf { method.method == AppStartReporter.StartMethod.COMPANION && it.isNotEmpty() }
        startedInBackground = method.startedInBackground
        startTime = method.startTime.toString()
        // A lastStartTime of 0 gives null, while 5 gives "5".
        prevStartTime = method.lastStartTime.takeIf { it > 0 }?.toString()
        launchSource = provider.getSource()
        deviceModel = info.deviceModel
        deviceManufacturer = info.deviceManufacturer
        isTablet = info.isTablet
        // Any orientation that is not landscape, including an undefined one, is reported as
        // portrait.
        orientation = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
        // A size of 0 or less becomes null, so 0 is never sent as a size.
        internalStorageSize = storage.internalSize.takeIf { it > 0 }
        externalStorageSize = storage.externalSize.takeIf { it > 0 }
        videoDownloadsSize = storage.videoDownloadsSize.takeIf { it > 0 }
        // Internal and external music sizes are summed before the check, so 0 + 30 gives 30 and 0
        // + 0 gives null.
        offlineMusicSize = (storage.offlineMusicInternalSize + storage.offlineMusicExternalSize).takeIf { it > 0 }
        cameraFrontResolution = camera.front.takeIf { it > 0 }
        cameraBackResolution = camera.back.takeIf { it > 0 }
    }

    companion object {
        /**
         * Lets Java call AppStartsMapper.create without going through Companion.
         */
        @JvmStatic
        fun create(
            activity: Activity,
            info: AppStartInfo,
            provider: AppStartInfoProvider,
            storage: AppStartInfoProvider.StorageSize,
            camera: CameraResolutions,
            method: StartMethodInfo
        ) = AppStartsMapper(activity, info, provider, storage, camera, method)
    }
}
