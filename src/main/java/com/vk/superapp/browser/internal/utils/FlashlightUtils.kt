/*
 * Turns the device camera's torch on and off as RxJava streams, keeping one open camera and its
 * preview texture as shared object state. A torch request first asks for camera permission on the
 * main thread. Once permission is granted, the camera is switched on the io scheduler, and the
 * outcome is mapped to EnableFlashlightResult. The camera stays held while the torch is lit and is
 * released after it is switched off. isTorchOn only inspects that held camera.
 */
package com.vk.superapp.browser.internal.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.vk.permission.PermissionHelper
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.log.L
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

object FlashlightUtils {
    /**
     * Non-null only between a successful openCamera and the next releaseCamera.
     */
    private var camera: Camera? = null
    private var previewTexture: SurfaceTexture? = null

    private val scheduler: Scheduler = Schedulers.io()
    fun hasFlash(): Boolean =
        AppContextHolder.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    fun isTorchOn(): Boolean {
        // With no held camera the torch is reported as off.
        val cameraRef = camera ?: return false
        return cameraRef.parameters.flashMode == Camera.Parameters.FLASH_MODE_TORCH
    }

    fun observeTorchOn(): Single<Boolean> {
        return Single
            .fromCallable { isTorchOn() }
            .subscribeOn(scheduler)
    }

    fun enableFlashlight(activity: Activity): Single<EnableFlashlightResult> {
        return enableFlashlightWithPermission(activity, true)
    }

    // Switches the torch off when it is on or when forced.
    fun enableFlashlightIfGranted(
        activity: Activity,
        force: Boolean
    ): Single<EnableFlashlightResult> {
        // Example: torch off and force false gives SUCCESS at once, with no permission prompt.
        return observeTorchOn().flatMap { mayBeOn ->
            if (mayBeOn || force) {
                enableFlashlightWithPermission(activity, false)
            } else {
                Single.just(EnableFlashlightResult.SUCCESS)
            }
        }
    }

    private fun enableFlashlightWithPermission(
        activity: Activity,
        isEnabled: Boolean
    ): Single<EnableFlashlightResult> {
        // A denied permission becomes the NO_PERMISSIONS value rather than an error; camera
        // failures still reach the subscriber as errors.
        return requestFlashlightPermission(activity).flatMap { granted ->
            if (granted) {
                toggleFlashlight(isEnabled)
                    .andThen(Single.just(EnableFlashlightResult.SUCCESS))
            } else {
                Single.just(EnableFlashlightResult.NO_PERMISSIONS)
            }
        }
    }

    private fun requestFlashlightPermission(activity: Activity): Single<Boolean> {
        // The emitter is completed later by one of the permission callbacks, and the request
        // itself is made on the main thread.
        return Single.create<Boolean> { emitter ->
            requestCameraPermission(activity, emitter)
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun requestCameraPermission(
        activity: Activity,
        emitter: SingleEmitter<Boolean>
    ) {
        // A disposed subscriber gets nothing, and a finishing or destroyed activity yields false,
        // so the caller sees NO_PERMISSIONS.
        if (emitter.isDisposed) return
        if (activity.isFinishing || activity.isDestroyed) {
            emitter.onSuccess(false)
            return
        }
        PermissionHelper.requestPermissions(
            activity,
            PermissionHelper.getCameraPermissions(),
            R.string.vk_apps_flashlight_permission,
            { emitter.onSuccess(true) },
            { emitter.onSuccess(false) }
        )
    }

    private fun toggleFlashlight(cameraToo: Boolean): Completable {
        return Completable.fromAction {
            switchTorch(cameraToo)
        }.subscribeOn(scheduler)
    }

    private fun switchTorch(cameraToo: Boolean) {
        if (cameraToo) {
            // An already lit torch is left as is, so the held camera is not opened a second time.
            if (!isTorchOn()) {
                openCamera()
                // openCamera logs failures instead of throwing, so a missing camera is turned into
                // an error here.
                camera?.let {
                    turnOnTorch(it)
                } ?: throw Exception()
            }
        } else {
            // With nothing held, a camera is opened only so the off mode can be set and the camera
            // then released.
            if (camera == null) {
                openCamera()
            }

            camera?.let {
                turnOffTorch(it)
            } ?: throw Exception()

            releaseCamera()
        }
    }

    private fun turnOnTorch(camera: Camera) {
        // The parameters object is changed and then assigned back to the camera, which is what
        // applies the new flash mode.
        camera
            .parameters
            .apply {
                flashMode = Camera.Parameters.FLASH_MODE_TORCH
                camera.parameters = this
            }
    }

    private fun turnOffTorch(camera: Camera) {
        camera
            .parameters
            .apply {
                flashMode = Camera.Parameters.FLASH_MODE_OFF
                camera.parameters = this
            }
    }

    private fun openCamera() {
        try {
            camera = Camera.open()
            previewTexture = SurfaceTexture(0)
            // The texture is kept in previewTexture so releaseCamera can free it along with the
            // camera.
            camera?.setPreviewTexture(previewTexture)
            camera?.startPreview()
        } catch (e: Throwable) {
            L.error("error: $e")
        }
    }

    private fun releaseCamera() {
        // The preview is stopped before the camera is released. Both fields are then cleared, so
        // later calls see no held camera.
        camera?.stopPreview()
        camera?.release()
        camera = null
        previewTexture?.release()
        previewTexture = null
    }

    enum class EnableFlashlightResult {
        SUCCESS,
        NO_PERMISSIONS
    }
}
