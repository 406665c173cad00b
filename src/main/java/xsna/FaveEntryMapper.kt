package xsna

import app.FaveEntries
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.fave.entities.FaveItem
import com.vk.fave.entities.FaveType

object FaveEntryMapper {
    fun toNewsEntry(item: FaveItem?, faveFlag: Boolean): NewsEntry? = FaveEntries.toNewsEntry(item, faveFlag)

    /** Kinds whose list ends without the footer: goods are a grid, narratives and podcasts a few cards. */
    fun isSpecial(type: FaveType): Boolean = type == FaveType.PRODUCT || type == FaveType.NARRATIVE || type == FaveType.PODCAST
}
