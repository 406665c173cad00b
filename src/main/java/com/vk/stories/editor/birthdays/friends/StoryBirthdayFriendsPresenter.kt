package com.vk.stories.editor.birthdays.friends

import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.BaseMvpPresenter
import xsna.FriendItem

/** Loads the friends to send a birthday story to, keeps the picked ones and sends the story. */
interface StoryBirthdayFriendsPresenter : BaseMvpPresenter {
    fun loadFriends()

    fun onFriendChecked(item: FriendItem, accept: Boolean)

    fun onButtonClick()

    /** The list of friends, paged on as it is scrolled to its end. */
    fun attachRecyclerView(recyclerView: RecyclerView)
}
