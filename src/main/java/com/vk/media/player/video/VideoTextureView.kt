package com.vk.media.player.video

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView
import xsna.VideoScaleTarget

/** The surface a video plays on, showing the picture fitted by its scale type. */
class VideoTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs), VideoScaleTarget {

    private var scaleType = VideoResizer.VideoFitType.FIT
    private val contentMatrix = Matrix()

    override val contentScaleType: VideoResizer.VideoFitType
        get() = scaleType

    var contentWidth = 0
        private set

    var contentHeight = 0
        private set

    override fun setContentScaleType(type: VideoResizer.VideoFitType) {
        scaleType = type
        scaleX = 1f
        scaleY = 1f
        applyContentTransform()
    }

    /** Blanks the last frame shown, so a video that plays elsewhere now leaves no still picture here. */
    fun clearSurface() {
        val canvas = lockCanvas() ?: return
        canvas.drawColor(android.graphics.Color.BLACK)
        unlockCanvasAndPost(canvas)
    }

    fun setVideoSize(width: Int, height: Int) {
        if (contentWidth != width || contentHeight != height) {
            contentWidth = width
            contentHeight = height
            applyContentTransform()
            requestLayout()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyContentTransform()
    }

    /** The surface stretches the picture over the view; the matrix brings it back to its fitted size, centred. */
    private fun applyContentTransform() {
        val scale = VideoResizer.scale(scaleType, width, height, contentWidth, contentHeight)
        contentMatrix.reset()
        if (scale > 0f) {
            contentMatrix.setScale(contentWidth * scale / width, contentHeight * scale / height, width / 2f, height / 2f)
        }
        setTransform(contentMatrix)
    }

    /** Gives up the surface, for another view (the picture-in-picture one) to take the picture. */
    fun releaseSurface() {
        surfaceTexture?.release()
    }
}
