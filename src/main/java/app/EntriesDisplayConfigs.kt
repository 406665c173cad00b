package app

import android.content.Context
import com.vk.newsfeed.impl.fragments.EntriesAdapter

object EntriesDisplayConfigs {
    /** The entries' rows tell [listener] of their taps and format their texts with [context]'s resources. */
    fun create(listener: EntriesAdapter.EntryListener, context: Context): EntriesAdapter.DisplayConfig =
        EntriesAdapter.DisplayConfig(listener, context.resources)
}
