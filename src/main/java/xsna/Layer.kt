package xsna

import android.graphics.Bitmap

/** What the clip encoder draws over each frame of a video. */
sealed class Layer {
    /** A sticker or the drawing, drawn over the frame as [bitmap]. */
    class Entity(val bitmap: Bitmap) : Layer()
}
