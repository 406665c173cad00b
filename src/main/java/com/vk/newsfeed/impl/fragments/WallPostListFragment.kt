package com.vk.newsfeed.impl.fragments

import android.os.Bundle
import android.view.View
import com.vk.dto.common.id.UserId
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.EntriesListFragment
import com.vk.newsfeed.impl.presenters.WallPostsPresenter

/**
 * A list of the posts of an owner's wall that the [filter] of wall.get keeps, under its [titleRes].
 */
abstract class WallPostListFragment(private val filter: String, private val titleRes: Int) :
    EntriesListFragment<WallPostsPresenter>() {

    override fun createPresenter() = WallPostsPresenter(this, filter)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(titleRes))
    }

    /** Opens [fragmentClass] on the wall of [ownerId]. */
    open class Builder(fragmentClass: Class<out WallPostListFragment>, ownerId: UserId) : FragmentBuilder(fragmentClass) {
        init {
            args.putParcelable(NavigatorKeys.OWNER_ID, ownerId)
        }
    }
}
