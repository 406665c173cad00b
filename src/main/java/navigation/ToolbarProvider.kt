package navigation

import android.content.Context
import android.view.ViewGroup

/**
 * A screen that builds its own toolbar for the host that shows it.
 */
interface ToolbarProvider {
    fun createToolbar(context: Context): ViewGroup
}
