/*
 * Builds the entries' display config by handing the host and context to EntriesDisplayConfigs.
 */
package xsna

import android.content.Context
import app.EntriesDisplayConfigs
import com.vk.newsfeed.impl.fragments.EntriesAdapter

object FaveClickHandlers {
    /** The entries' taps, sent to [host]. */
    fun create(host: FaveFragmentHost, context: Context): EntriesAdapter.DisplayConfig = EntriesDisplayConfigs.create(host, context)
}
