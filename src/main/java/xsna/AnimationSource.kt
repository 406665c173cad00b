package xsna

import android.graphics.Rect
import com.vk.media.player.video.VideoResizer

/** Where a full-screen player opens from and returns to: the list cell's place and its hooks. */
interface AnimationSource {
    fun onFullscreenOpened()
    fun onFullscreenClosed()
    fun onReturnAnimationEnd()
    fun getScreenRect(): Rect
    fun getCornerRadius(): Float
    fun getClipRect(): Rect?
    fun isOnScreen(): Boolean
    fun setSourceVisible(visible: Boolean)
    fun getContentScaleType(): VideoResizer.VideoFitType
    fun onHideSource()
}
