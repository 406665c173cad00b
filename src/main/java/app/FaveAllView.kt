package app

import com.vk.dto.common.Good
import com.vk.fave.entities.FavePage

/** The screen of all bookmarks: its saved pages row and its header follow the presenter. */
interface FaveAllView : FaveListView<FaveAllData> {
    fun onGoodRemoved(good: Good)

    fun onHeaderChanged()

    fun onPageAdded(page: FavePage)

    fun onPageRemoved(page: FavePage)
}
