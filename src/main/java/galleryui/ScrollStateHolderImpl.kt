package galleryui

import androidx.recyclerview.widget.LinearLayoutManager
import com.vk.attachpicker.adapter.PhotoSmallAdapter
import com.vk.attachpicker.widget.GalleryRecyclerView

/** Moves the gallery's grid to a saved scroll offset once it has rows to scroll over. */
class ScrollStateHolderImpl(private val view: GalleryRecyclerView, private val adapter: PhotoSmallAdapter) {
    val root: GalleryRecyclerView get() = view

    fun restore(offset: Int) {
        if (offset <= 0 || adapter.size() == 0) return
        val list = view.getRecyclerView()
        (list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
        list.scrollBy(0, offset)
    }
}
