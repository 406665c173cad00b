package xsna

import androidx.recyclerview.widget.RecyclerView

/** Takes the adapters a controller adds to a list. */
fun interface AdapterVisitor {
    fun attach(adapter: RecyclerView.Adapter<*>)
}
