/*
 * Shows the current search filters in a dialog, with a reset button only when they differ from the
 * defaults. One shared bridge is handed out by searchFiltersBridge.
 */
package e20

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.vk.dto.common.SearchParams
import com.vk.im.R
import xsna.EventBus
import xsna.SearchParamsChangedEvent

/** Shows a search's filters; resetting them tells the screens through [SearchParamsChangedEvent]. */
class SearchFiltersBridge {
    fun showFilters(activity: Activity, fragmentManager: FragmentManager, params: SearchParams) {
        // Nothing is shown once the fragment manager has saved its state.
        if (fragmentManager.isStateSaved) return
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.catalog_search_filters)
            .setMessage(params.describe() ?: activity.getString(R.string.catalog_search_filters_none))
        if (!params.isDefault()) {
            // Reset posts a new instance of the params' own class, made by its no-argument
            // constructor, which that class therefore needs.
            dialog.setPositiveButton(R.string.catalog_search_filters_reset) { _, _ ->
                val reset = params.javaClass.getDeclaredConstructor().newInstance()
                EventBus.instance().post(SearchParamsChangedEvent(reset, true))
            }
        }
        dialog.show()
    }
}

private val bridge = SearchFiltersBridge()

fun searchFiltersBridge(): SearchFiltersBridge = bridge
