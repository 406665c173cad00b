package com.vk.catalog2.core.util

import android.view.View
import com.vk.dto.stories.model.StoryOwner
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.stat.scheme.SchemeStat
import shared.CatalogEvent

/** What a catalog holder asks its screen to do. */
sealed class CatalogCommand : CatalogEvent {

    /** Opens the stories of [owner] from [view]; [onFailed] runs where they can't be shown. */
    class OpenStory(
        val view: View,
        val owner: StoryOwner,
        val entryPoint: SchemeStat.TypeStoryViewItem.ViewEntryPoint,
        val eventScreen: MobileOfficialAppsCoreNavStat.EventScreen,
        val onFailed: () -> Unit,
    ) : CatalogCommand()
}
