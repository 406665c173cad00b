package navigation

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar

/**
 * A screen that builds its own toolbar for the host that shows it.
 */
interface ToolbarProvider {
    fun createToolbar(context: Context): ViewGroup

    /** The toolbar the screen shows, once its view is made. */
    fun getProfileToolbar(): Toolbar? = null
}
