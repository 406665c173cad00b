/*
 * An image view that, once a non-empty clip-out path is set, leaves the area inside that path
 * undrawn and draws its image normally everywhere else.
 */
package com.vk.stories.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.util.AttributeSet
import com.vk.imageloader.view.VKImageView

open class ClippedImageView : VKImageView {
    private var clipOutPath: Path = Path()

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDraw(canvas: Canvas) {
        if (!clipOutPath.isEmpty) {
            // DIFFERENCE removes the path's area from the canvas clip, so pixels inside the path
            // stay untouched.
            canvas.clipPath(clipOutPath, Region.Op.DIFFERENCE)
        }
        super.onDraw(canvas)
    }

    fun setClipOutPath(path: Path) {
        // The path's contents are copied into the held instance, so later edits to the caller's
        // path have no effect until this is called again.
        clipOutPath.set(path)
        invalidate()
    }

    fun clearClipOutPath() {
        // There is no invalidate here, so the full image shows again only on the next redraw.
        clipOutPath.reset()
    }
}
