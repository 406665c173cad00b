/*
 * Builds the discover search screen in code: a search field, then tabs, then a pager of search
 * pages. The field's text is read after a delay and stored in query. It is then handed to the page
 * the adapter last made primary, tracked in shown. On each page switch, the adapter gives the
 * newly shown page the stored query. Voice results and bus events write into the field itself.
 */
package com.vk.search.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.vk.core.fragments.BaseFragment
import com.vk.core.view.search.VkSearchView
import com.vk.im.R
import com.vk.navigation.Navigator
import com.vk.search.market.MarketSearchFragment
import extensions.bindTo
import xsna.EventBus
import xsna.SearchQueryEvent
import xsna.SearchQueryListener

/**
 * The discover section's search screen: its search field, focused on opening, with voice input
 * offered when the screen was opened for a voice search, and under it the searches as pages (all,
 * people, communities, apps, news, goods); the page shown hears the typed or spoken query, or
 * one a page asks for (a [SearchQueryEvent] on the bus).
 */
class DiscoverSearchFragment : BaseFragment() {

    /**
     * The view is kept so onActivityResult can write a spoken query into it. It stays null until
     * onCreateView has run.
     */
    private var searchView: VkSearchView? = null
    /**
     * This is the last text read from the field. A page that becomes shown later receives it, so
     * switching tabs carries the current search over.
     */
    private var query = ""
    /**
     * This holds the page object last made primary. It is compared by identity to tell a real page
     * switch from a repeated call.
     */
    private var shown: Any? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val searchView = VkSearchView(inflater.context)
        // Missing arguments or a missing key give false, so voice input stays off unless the
        // Builder asked for it.
        searchView.setVoiceInputEnabled(arguments?.getBoolean(KEY_VOICE_SEARCH, false) == true)
        searchView.setOnBackClickListener { finish() }
        searchView.focusWithDelay(FOCUS_DELAY_MS)
        searchView.findViewById<View>(R.id.voiceSearchButton).setOnClickListener {
            // The recognizer's answer comes back to onActivityResult under REQUEST_VOICE.
            startActivityForResult(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), REQUEST_VOICE)
        }
        // Field changes arrive after QUERY_DELAY_MS. Each change stores the text and passes it,
        // with false, to the shown page if that page listens for queries.
        addDisposable(searchView.observeQueryChanges(QUERY_DELAY_MS).subscribe {
            query = it.text.toString()
            (shown as? SearchQueryListener)?.onSearchChanged(query, false)
        }, viewLifecycleOwner)
        // A query that a page posts on the bus replaces the field's text. The subscription is tied
        // to the view's lifecycle.
        EventBus.instance().events().ofType(SearchQueryEvent::class.java)
            .subscribe { searchView.editView.setText(it.query) }.bindTo(viewLifecycleOwner)
        this.searchView = searchView
        // A recreated view gets a new adapter, so clearing this makes its first primary page count
        // as a switch and receive the query.
        shown = null
        // FragmentPagerAdapter builds its child fragments' tags from the container id, so the
        // pager needs a fixed id to find them again.
        val pager = ViewPager(inflater.context).apply {
            id = R.id.view_pager
            adapter = Pages()
        }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(searchView)
            addView(TabLayout(inflater.context).apply {
                tabMode = TabLayout.MODE_SCROLLABLE
                setupWithViewPager(pager)
            })
            // A height of 0 with weight 1 gives the pager all the space left under the field and
            // tabs.
            addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /** A spoken query fills the field, which searches it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val spoken = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        // Only the first recognition result is used. A cancelled request, another request code or
        // an empty list leaves the field unchanged.
        if (requestCode == REQUEST_VOICE && resultCode == Activity.RESULT_OK && spoken != null) {
            searchView?.editView?.setText(spoken)
        }
    }

    /** The searches under the field; the one shown is handed the query. */
    private inner class Pages : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = PAGES.size

        /**
         * This builds a new fragment each time it is called; FragmentPagerAdapter calls it only
         * when no fragment exists yet for the position.
         */
        override fun getItem(position: Int): Fragment = PAGES[position]()

        /**
         * Titles are read by position from the string array, whose order has to match PAGES.
         */
        override fun getPageTitle(position: Int): CharSequence = resources.getStringArray(R.array.discover_search_pages)[position]

        override fun setPrimaryItem(container: ViewGroup, position: Int, page: Any) {
            super.setPrimaryItem(container, position, page)
            // setPrimaryItem can be called many times for the same page, so the identity check
            // hands over the query once per switch.
            if (page !== shown) {
                shown = page
                (page as? SearchQueryListener)?.onSearchChanged(query, false)
            }
        }
    }

    class Builder : Navigator(DiscoverSearchFragment::class.java) {
        fun withVoiceSearch(): Builder {
            args.putBoolean(KEY_VOICE_SEARCH, true)
            return this
        }

        /**
         * With no activity this returns false without opening anything.
         */
        fun start(activity: Activity?): Boolean = activity != null && open(activity)
    }

    companion object {
        const val KEY_VOICE_SEARCH = "voice_search"
        private const val FOCUS_DELAY_MS = 100L
        private const val QUERY_DELAY_MS = 300L
        private const val REQUEST_VOICE = 1
        /**
         * This order sets the tab order and the index into the title array.
         */
        private val PAGES: List<() -> Fragment> = listOf(
            { AllSearchFragment() }, { PeopleSearchFragment() }, { GroupsSearchFragment() },
            { AppsSearchFragment.AppsSearchBuilder().build() }, { DiscoverNewsSearchFragment() },
            { MarketSearchFragment.MarketSearchBuilder().build() }
        )
    }
}
