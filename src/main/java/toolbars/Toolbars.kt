package toolbars

import androidx.appcompat.widget.Toolbar
import com.vk.im.R

/**
 * The app's toolbar styles.
 */
object Toolbars {
    /** The default style: a back button as the navigation icon, which goes back on its screen. */
    @JvmStatic
    fun applyDefaultStyle(toolbar: Toolbar) {
        ToolbarUtils.setNavigationIcon(toolbar, R.drawable.ic_back)
    }
}
