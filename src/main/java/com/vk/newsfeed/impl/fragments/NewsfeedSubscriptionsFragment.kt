/*
 * Subscriptions screen built on EntriesListFragment and driven by NewsfeedSubscriptionsPresenter.
 * When the view is created it applies an optional title from its arguments, and it tells
 * NewsfeedLists every time the fragment stops. The Builder writes the title, source and
 * scroll-target arguments, and skips any that are null.
 */
package com.vk.newsfeed.impl.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.syvitix.android.data.NewsfeedLists
import com.vk.navigation.FragmentBuilder
import com.vk.newsfeed.EntriesListFragment
import com.vk.newsfeed.contracts.entries.EntriesListPresenter

import xsna.ArgKeys
import xsna.NewsfeedSubscriptionsPresenter
import xsna.NewsfeedSubscriptionsView

class NewsfeedSubscriptionsFragment : EntriesListFragment<EntriesListPresenter>(), NewsfeedSubscriptionsView {

    override fun createPresenter(): NewsfeedSubscriptionsPresenter {
        return NewsfeedSubscriptionsPresenter(this)
    }

    /**
     * Does nothing if the paginated view, its recycler or its layout manager is missing.
     */
    override fun scrollToPosition(position: Int) {
        getPaginatedView()?.recyclerView?.layoutManager?.scrollToPosition(position)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // A missing or empty title argument leaves the current title as it is.
        arguments?.getString(ArgKeys.TITLE)?.let {
            if (it.isNotEmpty()) {
                setTitle(it)
            }
        }
        return view
    }

    override fun onStop() {
        super.onStop()
        // Called after the base onStop, on every stop and not just the last one.
        NewsfeedLists.onSubscriptionsStopped()
    }

    class Builder : FragmentBuilder(NewsfeedSubscriptionsFragment::class.java) {
        fun withTitle(title: String?): Builder {
            title?.let { args.putString(ArgKeys.TITLE, it) }
            return this
        }

        fun withSource(source: String?): Builder {
            source?.let { args.putString(ArgKeys.SOURCE, it) }
            return this
        }

        fun withScrollTo(scrollTo: String?): Builder {
            // Unlike title and source, this key is a string literal rather than an ArgKeys
            // constant.
            scrollTo?.let { args.putString("arg_scroll_to", it) }
            return this
        }
    }
}
