/*
 * Tints a drawable resource with a colour resource and sets it on an image view.
 */
package shared

import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Images shown in a colour of the resources. */
object ImageTint {
    @JvmStatic
    fun setTintedImage(view: ImageView, @DrawableRes drawable: Int, @ColorRes color: Int) {
        // mutate gives this drawable its own state, so the tint does not affect other users of the
        // same resource. A missing drawable leaves the view unchanged.
        val image = ContextCompat.getDrawable(view.context, drawable)?.mutate() ?: return
        DrawableCompat.setTint(image, ContextCompat.getColor(view.context, color))
        view.setImageDrawable(image)
    }
}
