package xsna

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.vk.core.drawable.TintedDrawable

/** Shows drawables in image views painted in one colour. */
object ImageViewTintUtils {

    /** Shows [drawable] in [view] painted in [color]; the drawable itself is left as it is. */
    @JvmStatic
    fun setImageTinted(view: ImageView, drawable: Drawable, @ColorInt color: Int) {
        view.setImageDrawable(TintedDrawable(drawable, color))
    }
}
