package sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of a [SectionedAdapter]: binds its row's item. */
abstract class SectionHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: Any?)
}
