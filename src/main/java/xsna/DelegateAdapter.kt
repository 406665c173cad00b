package xsna

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** An adapter whose rows of some view types are made and bound by delegates. */
object DelegateAdapter {
    /**
     * Makes and binds the rows of one view type. [isClearable] tells the rows that go with one of
     * this type: removing such a row removes the row of this type that follows it.
     */
    abstract class Delegate<T> {
        abstract fun getViewType(): Int

        abstract fun isSameItemSpan(first: T?, second: T?, firstPosition: Int, secondPosition: Int): Boolean

        abstract fun isFullSpan(item: T): Boolean

        abstract fun isClearable(item: T?): Boolean

        abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

        abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    }
}
