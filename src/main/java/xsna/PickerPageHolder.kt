package xsna

import android.content.Context
import android.view.View
import androidx.annotation.StringRes

/**
 * A page of a picker: its view, which loads what it lists once bound and lets go when unbound.
 * [T] is what the page lists, [P] what a pick hands on, [Q] what the page is searched with.
 */
abstract class PickerPageHolder<T : Any, P : Any, Q : Any>(val context: Context) {
    abstract val view: View

    abstract fun bind()

    open fun unbind() {}
}

/**
 * A page that can be searched: the callback tells whether the search answered, and whether the
 * answer came from what the page already held.
 */
interface SearchablePageHolder {
    fun search(query: String, cancellationSignal: (success: Boolean, cachedSearch: Boolean) -> Unit)
}

/**
 * A picker's tab: its id, its title and how its page is made.
 */
class PickerTab(val id: Int, @StringRes val titleRes: Int, val factory: (Context) -> PickerPageHolder<*, *, *>)
