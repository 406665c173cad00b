package extensions

import android.view.View

object ViewExt {

    /** The view of [id] under [view], or null where the layout has none. */
    @JvmStatic
    fun findViewOrNull(view: View, id: Int): View? = view.findViewById(id)
}

fun View.findView(id: Int): View? = findViewById(id)

fun View.findWithClick(id: Int, onClick: (View) -> Unit): View? = views.Views.findWithClick(this, id, onClick)

/** Whether this fragment or one of its parents is hidden. */
fun androidx.fragment.app.Fragment.isHiddenInParent(): Boolean = views.FragmentUtils.isHiddenInHierarchy(this)
