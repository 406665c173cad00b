/*
 * Shows a news feed tied to a place, with a location header and a stories block above the entries
 * from the stories source. GeoNewsFragment supplies the device location to its presenter through
 * getLocationObservable and exposes updateTitle for setting the toolbar text. The list adapter is
 * assembled lazily on the first createAdapter call and cached. GeoNewsFragmentBuilder passes the
 * place id as a fragment argument.
 */
package com.vk.stories.geo

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vk.navigation.FragmentBuilder
import com.vk.newsfeed.EntriesListFragment
import com.vk.stat.scheme.EventScreens
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.stat.scheme.SchemeStat

import xsna.BaseListAdapter
import xsna.ComponentOwners
import xsna.GeoNewsAdapter
import xsna.GeoNewsPresenterContract
import xsna.GeoNewsViewContract
import xsna.LocationHeaderAdapter
import xsna.LocationUtils
import io.reactivex.Observable
import xsna.StoriesBlockAdapter
import xsna.StoriesCallback
import xsna.StoriesFeatureComponent
import com.vk.im.R
import xsna.getFeatureOrThrow

class GeoNewsFragment : EntriesListFragment<GeoNewsPresenterContract>(), GeoNewsViewContract {

    /**
     * Returns null on every call and is handed to the stories block as its titleFactory.
     */
    object NoTitleProvider : () -> String? {
        override fun invoke(): String? = null
    }

    override fun getLocationObservable(): Observable<Location> {
        return LocationUtils.getLocation(requireActivity())
    }

    private var adapter: GeoNewsAdapter? = null
    /**
     * The stories callback is resolved from the feature component on first access. It must be
     * declared before storiesItem, because storiesItem's initializer calls getPresenter() during
     * construction.
     */
    private val presenterLazy: Lazy<StoriesCallback> = lazy {
        ComponentOwners.of(this).getFeatureOrThrow(StoriesFeatureComponent::class).getStoriesCallback()
    }

    private var locationHeader = LocationHeaderAdapter(getListParams().getHeaderData())
    private var storiesItem = StoriesBlockAdapter(
        section = getListParams().getSection(),
        onlyNewsProgress = false,
        postNavigationViewEntryPoint = SchemeStat.TypeStoryViewItem.ViewEntryPoint.PLACE_STORY_LIST,
        storyViewSessionId = EventScreens.toScreenName(MobileOfficialAppsCoreNavStat.EventScreen.FEED_PLACE),
        callback = this.getPresenter(),
        titleFactory = NoTitleProvider
    )

    override fun createAdapter(): BaseListAdapter<*, RecyclerView.ViewHolder> {
        // The first call builds the adapter and caches it in the field, and later calls return
        // that same instance. The sub-adapters are registered in this order: location header,
        // stories block, then the stories source's own adapter.
        return (adapter ?: GeoNewsAdapter().also {
            it.addAdapter(locationHeader)
            it.addAdapter(storiesItem)
            it.addAdapter(getStoriesSource().getAdapter())
            adapter = it
        })
    }

    override fun updateTitle(title: String?, subtitle: String?) {
        // A null title falls back to the geo_news_title string. The subtitle is passed as is, so
        // null is passed through unchanged.
        getToolbar()?.setTitle(title ?: context?.getString(R.string.geo_news_title))
        getToolbar()?.setSubtitle(subtitle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The toolbar is styled after super.onCreateView has built the view. Each call is skipped
        // when getToolbar() returns null.
        getToolbar()?.setTitleTextAppearance(context, R.style.toolbarTitleAppearance)
        getToolbar()?.setSubtitleTextAppearance(context, R.style.toolbarSubtitleAppearance)
        getToolbar()?.setTitle(context?.getString(R.string.geo_news_title))
        return view
    }

    override fun createPresenter(): GeoNewsPresenter {
        return GeoNewsPresenter(this)
    }

    fun getPresenter(): StoriesCallback {
        return presenterLazy.value
    }

    class GeoNewsFragmentBuilder(placeId: Int) : FragmentBuilder(GeoNewsFragment::class.java) {
        init {
            // The place id is stored under the "place_id" argument key.
            args.putInt("place_id", placeId)
        }
    }
}
