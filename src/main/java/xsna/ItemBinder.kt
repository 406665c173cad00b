package xsna

import android.view.View

/** Finds the views of a list row once ([createHolder]) and shows an item in them ([bind]). */
abstract class ItemBinder<T> {
    abstract fun createHolder(view: View): ViewRefs

    abstract fun bind(holder: ViewRefs, item: T, position: Int)
}
