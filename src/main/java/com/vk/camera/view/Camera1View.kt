package com.vk.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout
import com.vk.media.camera.CameraBase
import com.vk.media.camera.CameraManager
import com.vk.media.camera.ConfigProvider
import com.vk.media.frame.FrameConverter
import com.vk.media.frame.params.RenderParams
import com.vk.media.render.RenderBase

/**
 * The preview of the device camera (the Camera1 API) under the camera screen's controls: the camera draws it on the
 * renderer's TextureView, and a photo is taken from its latest preview frame.
 */
class Camera1View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    TextureView.SurfaceTextureListener, Camera.PreviewCallback {

    private val render = object : CameraBase(context, this, Point()) {}
    private val frame = RenderParams()

    init {
        addView(render.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The camera whose preview runs on this view; null stops the running one. */
    var camera: CameraManager.CameraProxy? = null
        set(camera) {
            render.setRenderingState(RenderBase.RenderingState.STOP)
            field?.camera?.setPreviewCallback(null)
            field = camera
            frame.settings.setFrame(null, 0, 0)
            render.setCamera(camera)
            camera ?: return
            camera.camera.setPreviewCallback(this)
            render.setRenderingState(RenderBase.RenderingState.START)
        }

    /** The running preview's latest frame, or null before the first one. */
    fun takePicture(): Bitmap? = FrameConverter.convert(frame.settings)

    override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
        val size = ConfigProvider.create().getFrameSize(camera)
        frame.settings.setFrame(data, size.width, size.height)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = Unit

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
}
