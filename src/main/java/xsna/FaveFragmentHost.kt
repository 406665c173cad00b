/*
 * Routes the listener's article and menu taps to the host's own handlers.
 */
package xsna

import android.view.View
import com.vk.dto.attachments.ArticleAttachment
import com.vk.dto.common.Good
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.impl.fragments.EntriesAdapter

/** The screen a bookmark's taps go to. */
interface FaveFragmentHost : EntriesAdapter.EntryListener {
    fun onGoodClicked(good: Good)

    fun onArticleClicked(article: ArticleAttachment)

    /**
     * options is nullable, but the menu tap passes its source entry here.
     */
    fun onEntryAction(v: View, entry: NewsEntry, options: NewsEntry?)

    override fun onArticleClick(article: ArticleAttachment) = onArticleClicked(article)

    override fun onMenuClick(view: View, newsEntry: NewsEntry, source: NewsEntry) = onEntryAction(view, newsEntry, source)
}
