package xsna

import android.util.SparseArray
import android.view.View

/** The views of a list row that its binder sets, found once by their ids. */
class ViewRefs {
    private val views = SparseArray<View>()

    fun add(view: View) {
        views.put(view.id, view)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> get(id: Int): T =
        requireNotNull(views.get(id)) { "No view with id $id in the row" } as T
}
