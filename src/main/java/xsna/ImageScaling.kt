package xsna

import android.widget.ImageView

/** How a picture fills the bounds it is drawn in. */
object ImageScaling {
    enum class Mode {
        /** Scaled to cover the bounds, keeping its proportions; what sticks out is cut off. */
        CENTER_CROP,
    }

    /** How a view of a kind lays out its picture: an avatar fills its circle, cut to it. */
    enum class Type(val scaleType: ImageView.ScaleType) {
        AVATAR(ImageView.ScaleType.CENTER_CROP),
        CENTER_CROP(ImageView.ScaleType.CENTER_CROP),
    }
}
