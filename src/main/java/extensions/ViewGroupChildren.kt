package extensions

import android.view.View
import android.view.ViewGroup

/** The group's children, in order, as they are at each step. */
fun ViewGroup.childIterator(): Iterator<View> = object : Iterator<View> {
    private var index = 0

    override fun hasNext(): Boolean = index < childCount

    override fun next(): View {
        if (!hasNext()) throw NoSuchElementException()
        return getChildAt(index++)
    }
}

/** The list as an ArrayList (itself when it is one), as bundles take them. */
fun <T> List<T>.toArrayList(): ArrayList<T> = this as? ArrayList<T> ?: ArrayList(this)
