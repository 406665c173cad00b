/*
 * Builds card backgrounds coloured from the current theme.
 */
package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.Screen
import res.R

object BackgroundUtils {
    /** A sheet's card: the theme's content colour with rounded top corners. */
    fun createBackground(context: Context): Drawable {
        val radius = Screen.dp(12).toFloat()
        return GradientDrawable().apply {
            setColor(ThemeUtils.resolveColor(context, R.attr.background_content))
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded, by 12 dp.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
    }
}
