package com.vk.fave.fragments.contracts

import com.vk.dto.newsfeed.entries.FaveEntry

/** What a bookmarks list's menu asks of its presenter. */
interface FavePresenterContract {
    /** Takes [entry] back from bookmarks; the list drops it once the API has. */
    fun removeFave(entry: FaveEntry, ref: String)
}
