/*
 * Recycles view holders per view type. put files each holder under the type that HolderUtils
 * stored in its view's tag, and get hands back the most recently put holder of that type, or null
 * when there is none.
 */
package xsna

import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView

/** Keeps holders that are off screen, by their view type, to be shown again. */
class HolderPool {
    private val holders = SparseArray<ArrayList<RecyclerView.ViewHolder>>()

    fun get(viewType: Int): RecyclerView.ViewHolder? = holders[viewType]?.removeLastOrNull()

    fun put(holder: RecyclerView.ViewHolder) {
        val type = HolderUtils.getViewType(holder)
        (holders[type] ?: ArrayList<RecyclerView.ViewHolder>().also { holders.put(type, it) }).add(holder)
    }
}

object HolderUtils {
    fun setViewType(holder: RecyclerView.ViewHolder, viewType: Int) {
        holder.itemView.setTag(com.vk.im.R.id.holder_view_type, viewType)
    }

    /**
     * A holder never tagged by setViewType, or tagged with a non-Int, reads as -1.
     */
    fun getViewType(holder: RecyclerView.ViewHolder): Int = holder.itemView.getTag(com.vk.im.R.id.holder_view_type) as? Int ?: -1
}
