package dialogs

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.vk.im.R

/**
 * The rounded background of a dialog window, in the dialog color of the theme.
 */
object DialogBackgrounds {
    fun create(context: Context): Drawable {
        return GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.dialog_background))
            cornerRadius = context.resources.getDimension(R.dimen.dialog_corner_radius)
        }
    }
}
