/*
 * Feed screen for one section, built on NewsfeedFragment. Its presenter is marked as not the main
 * feed, and getConfig always returns one section/nested config. Once the view exists, a posting
 * item is put at the head of the recycler's ConcatAdapter, and its publish callback refreshes the
 * presenter. The toolbar is wired through the activity's navigation delegate or through
 * FragmentToolbarHelper. The nested Builder fills the argument bundle with a feed type and a
 * localized title, or with a promo feed list.
 */
package com.vk.newsfeed.impl.fragments

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter

import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.im.R
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavigationDelegateProvider
import com.vk.newsfeed.api.data.NewsfeedList
import com.vk.newsfeed.impl.controllers.posting.PostingItemController
import com.vk.posting.domain.PostingDomain

import xsna.ArgKeys
import xsna.NewsfeedConfig
import xsna.NewsfeedSectionPresenter
import xsna.StoryGalleryHolder

class NewsfeedSectionFragment : NewsfeedFragment() {

    /**
     * Built once per fragment instance, so every getConfig call returns this same object.
     */
    val defaultConfig = NewsfeedConfig.Builder().sectionMode().nestedMode().build()

    /**
     * The presenter is flagged as a non-main feed before the base class starts using it.
     */
    override fun createPresenter(): NewsfeedSectionPresenter {
        return NewsfeedSectionPresenter(this).apply {
            setMainFeed(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base setup runs first; the posting item is added only when the recycler's adapter is
        // a ConcatAdapter, otherwise this step is skipped.
        super.onViewCreated(view, savedInstanceState)
        // The posting item heads the list; a published post reloads the feed.
        (getPaginatedView()?.recyclerView?.adapter as? ConcatAdapter)?.let { list ->
            PostingItemController(viewLifecycleOwner, activity, { "feed" }, object : StoryGalleryHolder {}, PostingDomain { requirePresenter().refresh() })
                .applyToAdapters { list.addAdapter(0, it) }
        }
        // With no toolbar, none of the navigation wiring below happens.
        getToolbar()?.let {
            val activity: FragmentActivity? = activity
            // When the activity offers a navigation delegate, that delegate configures the
            // toolbar, provided it casts to Delegate. Otherwise the back arrow is shown only when
            // FragmentToolbarHelper asks for it.
            if (activity is NavigationDelegateProvider) {
                (activity.getNavigationDelegate() as? NavigationDelegateProvider.Delegate)
                    ?.setupToolbar(this, it)
            } else if (FragmentToolbarHelper.shouldShowNavigationIcon(this)) {
                it.setNavigationIcon(R.drawable.ic_arrow_back_24)
            }
            // The click listener and the helper setup run in both branches, whichever one set up
            // the icon.
            it.setNavigationOnClickListener {
                FragmentToolbarHelper.onNavigationClick(this)
            }
            FragmentToolbarHelper.setupToolbar(this, it)
        }
    }

    override fun getConfig(): NewsfeedConfig {
        return defaultConfig
    }

    /**
     * The title goes to the toolbar; with no toolbar the call does nothing.
     */
    override fun setTitle(title: CharSequence?) {
        getToolbar()?.title = title
    }

    /**
     * Horizontal padding changes are deliberately ignored on this screen.
     */
    override fun onHorizontalPaddingsChanged(left: Int, right: Int) {}

    class Builder : FragmentBuilder(NewsfeedSectionFragment::class.java) {
        /**
         * Stores the caller's feed type but always pairs it with the generic list title.
         */
        fun withFeedType(context: Context, feedType: Int): Builder {
            args.putInt(ArgKeys.FEED_TYPE, feedType)
            args.putString(ArgKeys.TITLE, context.getString(R.string.feed_title_list))
            return this
        }

        /**
         * Each of these fixed negative feed types is stored together with its own title string.
         */
        fun withFeedTypeNegativeTwo(context: Context): Builder {
            args.putInt(ArgKeys.FEED_TYPE, -2)
            args.putString(ArgKeys.TITLE, context.getString(R.string.feed_title_minus_two))
            return this
        }

        fun withFeedTypeNegativeThree(context: Context): Builder {
            args.putInt(ArgKeys.FEED_TYPE, -3)
            args.putString(ArgKeys.TITLE, context.getString(R.string.feed_title_minus_three))
            return this
        }

        fun withFeedTypeNegativeFour(context: Context): Builder {
            args.putInt(ArgKeys.FEED_TYPE, -4)
            args.putString(ArgKeys.TITLE, context.getString(R.string.feed_title_minus_four))
            return this
        }

        fun withFeedTypeNegativeFive(context: Context): Builder {
            args.putInt(ArgKeys.FEED_TYPE, -5)
            args.putString(ArgKeys.TITLE, context.getString(R.string.feed_title_minus_five))
            return this
        }

        fun withFeedTypeNegativeSix(context: Context): Builder {
            args.putInt(ArgKeys.FEED_TYPE, -6)
            args.putString(ArgKeys.TITLE, context.getString(R.string.feed_title_minus_six))
            return this
        }

        /**
         * Stored under the literal key "promo_feed" as a parcelable NewsfeedList; null URL or type
         * values are passed through unchanged.
         */
        fun withPromoFeed(urlArg: String?, typeArg: String?): Builder {
            args.putParcelable("promo_feed", NewsfeedList(urlArg, typeArg))
            return this
        }
    }
}
