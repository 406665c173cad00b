package com.vk.friends.requests.impl.requests_list.presentation

import android.content.Context
import android.util.AttributeSet
import com.vk.lists.RecyclerPaginatedView

/**
 * The friend requests list with its states; an action on the whole list (moving the requests to
 * the followers) shows the loading state over it until the list reloads.
 */
class FriendsRequestsPaginatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerPaginatedView(context, attrs) {

    fun showProgress() {
        showLoading()
    }

    fun hideProgress() {
        if (isListEmpty) showEmpty() else showContent()
    }
}
