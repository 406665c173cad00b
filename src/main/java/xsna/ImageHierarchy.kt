package xsna

import android.graphics.drawable.Drawable

/**
 * How one image slot of a multi-image view shows: the placeholder it draws while it has no
 * picture (none yet, none to load, or one that can't be had), and how a picture fills the slot.
 */
class ImageHierarchy {
    var placeholderImage: Drawable? = null
        private set
    var scaleMode: ImageScaling.Mode = ImageScaling.Mode.CENTER_CROP
    internal var onChanged: (() -> Unit)? = null

    fun setPlaceholder(drawable: Drawable?) {
        placeholderImage = drawable
        onChanged?.invoke()
    }
}
