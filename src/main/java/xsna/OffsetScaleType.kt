package xsna

import android.graphics.Matrix

/**
 * A picture cut to cover an area [offset] pixels taller than the view, of which the view shows the
 * bottom: what lies [offset] pixels below the top of a cover of that picture.
 */
class OffsetScaleType(private val offset: Int) {

    fun matrix(pictureWidth: Int, pictureHeight: Int, viewWidth: Int, viewHeight: Int): Matrix {
        val areaHeight = viewHeight + offset
        val scale = maxOf(viewWidth.toFloat() / pictureWidth, areaHeight.toFloat() / pictureHeight)
        return Matrix().apply {
            setScale(scale, scale)
            postTranslate((viewWidth - pictureWidth * scale) / 2f, (areaHeight - pictureHeight * scale) / 2f - offset)
        }
    }
}
