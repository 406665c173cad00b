package xsna

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Lifts a list's header over the list with a shadow while the list is scrolled from its top. */
object ScrollDividerHelper {
    fun attach(list: RecyclerView, header: View, elevation: Int) {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                header.elevation = if (recyclerView.canScrollVertically(-1)) elevation.toFloat() else 0f
            }
        })
    }
}
