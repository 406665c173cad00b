package extensions

import android.view.View

object ViewExt {

    /** The view of [id] under [view], or null where the layout has none. */
    @JvmStatic
    fun findViewOrNull(view: View, id: Int): View? = view.findViewById(id)
}
