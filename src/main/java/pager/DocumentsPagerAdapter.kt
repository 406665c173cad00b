/*
 * Shows one DocumentsTabPage per pager page and tags each page's view with the page it came from.
 * After setPages, getItemPosition uses that tag to drop the views of pages no longer held.
 */
package pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.vk.api.base.Document

/** The documents picker's type tabs: one page a document type, titled. */
class DocumentsPagerAdapter : PagerAdapter() {
    private var pages: List<DocumentsTabPage> = emptyList()
    private var titles: List<String> = emptyList()

    fun setPages(pages: List<DocumentsTabPage>, titles: List<String>) {
        // Cancels the old pages' running loads before they are replaced.
        this.pages.forEach { it.release() }
        this.pages = pages
        this.titles = titles
        notifyDataSetChanged()
    }

    /** Binds [document]'s row again on every page, as after its being picked or unpicked. */
    fun updateItem(document: Document) {
        pages.forEach { it.updateItem(document) }
    }

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = pages[position].createView(container)
        view.tag = pages[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    /**
     * POSITION_NONE makes the pager destroy and rebuild views whose page was replaced by setPages.
     */
    override fun getItemPosition(item: Any): Int = if ((item as View).tag in pages) POSITION_UNCHANGED else POSITION_NONE
}
