package pickerui

import android.content.Context
import android.view.ViewGroup

/**
 * A picker page that gives the attach picker a bottom panel view to show under its content.
 */
interface PanelViewProvider {
    fun getPanelView(context: Context): ViewGroup
}
