/*
 * Loads a place's screen: refresh fetches the place with its stories and the first page of posts
 * together, and only when both arrive fills the title, header, stories section and post list;
 * onScrolled pulls further pages by the nextFrom cursor. The single loading field is both the
 * handle of the running request and the paging guard: it is set while a request runs and cleared
 * in that request's callbacks, so paging waits for refresh, and refresh cancels whatever runs. The
 * distance to the place is added to the header later, from a location observable, when coarse
 * location permission is granted and the place has coordinates.
 */
package com.vk.stories.geo

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.dto.common.GeoLocation
import com.vk.lists.ListDataAdapter
import com.vk.log.L
import com.vk.newsfeed.api.requests.NewsfeedGet
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import xsna.ComponentOwners
import xsna.GeoNewsPresenterContract
import xsna.GeoNewsSearch
import xsna.GeoNewsViewContract
import xsna.StoriesFeatureComponent
import xsna.StoriesGetGeo
import xsna.getFeatureOrThrow

/**
 * The news of the place the screen is opened for ("place_id"): stories.getGeo gives the place, for
 * the title and the header, and the stories taken there; newsfeed.search by the place gives its
 * posts, the next page as the list nears its end. Where the app may read the device's location,
 * the header tells how far the place is.
 */
class GeoNewsPresenter(private val view: GeoNewsViewContract) : GeoNewsPresenterContract {
    private var adapter: ListDataAdapter<*, *>? = null
    private var placeId = 0
    private var nextFrom: String? = null
    private var loading: Disposable? = null

    /**
     * The adapter is created from the view on first use and then kept, so the itemCount checks and
     * the list share one adapter.
     */
    override fun provideAdapter(): ListDataAdapter<*, *> = adapter ?: view.createAdapter().also { adapter = it }

    override fun onViewCreated(args: Bundle?) {
        // A missing bundle or key leaves placeId at 0.
        placeId = args?.getInt("place_id") ?: 0
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { refresh() }
        }
        refresh()
    }

    override fun refresh() {
        // Cancels a running refresh or page load so that its late result cannot overwrite this
        // one.
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        // The full-screen spinner shows only when nothing is listed yet, so a pull to refresh over
        // existing items keeps them visible.
        if (provideAdapter().itemCount == 0) list?.showLoading()
        // zip waits for both requests and emits once; if either one fails, the error branch runs
        // and neither result is shown.
        val disposable = Observable.zip(
            StoriesGetGeo(placeId).toUiObservable(),
            GeoNewsSearch(placeId, null, PAGE).toUiObservable(),
            BiFunction { geo: StoriesGetGeo.Result, posts: NewsfeedGet.Result -> geo to posts },
        ).subscribe({ (geo, posts) ->
            loading = null
            showPlace(geo)
            view.getStoriesSource().getAdapter().setItems(posts.entries)
            // A null cursor ends paging, because onScrolled requires nextFrom.
            nextFrom = posts.nextFrom
            list?.showContent()
        }, { error ->
            loading = null
            list?.showError(error)
        })
        // The handle is stored after subscribe returns, and the callbacks clear it again.
        loading = disposable
        view.registerDisposable(disposable)
    }

    private fun showPlace(geo: StoriesGetGeo.Result) {
        val place = geo.place
        view.updateTitle(place.title, place.address)
        view.getListParams().getHeaderData().setPlace(place.address)
        ComponentOwners.of(view.getFragment()).getFeatureOrThrow(StoriesFeatureComponent::class).getStoriesCallback()
            .setStories(view.getListParams().getSection(), geo.stories)
        locate(place)
    }

    private fun locate(place: GeoLocation) {
        val context = view.getFragment().context ?: return
        // Without coordinates or the coarse location permission, the header gets no distance;
        // nothing here asks for the permission.
        if (!place.hasCoordinates() ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) return
        view.registerDisposable(view.getLocationObservable().subscribe({ location ->
            val distance = FloatArray(1)
            // distanceBetween writes the distance in metres into element 0 of the array it is
            // given.
            Location.distanceBetween(location.latitude, location.longitude, place.latitude, place.longitude, distance)
            view.getListParams().getHeaderData().setDistance(distance[0])
        }, { L.e(it) }))
    }

    override fun onScrolled(dx: Int, dy: Int) {
        val lm = view.getRecyclerView()?.layoutManager as? LinearLayoutManager ?: return
        // A page loads only on a downward scroll, with a cursor, with no request running, and once
        // the last visible row is within PRELOAD of the end: with 20 items, position 17 or beyond
        // triggers it.
        if (dy > 0 && nextFrom != null && loading == null && lm.findLastVisibleItemPosition() >= provideAdapter().itemCount - PRELOAD) loadMore()
    }

    private fun loadMore() {
        val disposable = GeoNewsSearch(placeId, nextFrom, PAGE).toUiObservable().subscribe({ page ->
            loading = null
            // Appends to the existing list instead of replacing it.
            view.getStoriesSource().getAdapter().dataSet.appendItems(page.entries)
            nextFrom = page.nextFrom
        }, {
            loading = null
            // On failure nextFrom is kept, so the next qualifying scroll asks for the same page
            // again.
            view.getRecyclerPaginatedView()?.showLoadNextError()
        })
        loading = disposable
        view.registerDisposable(disposable)
    }

    override fun scrollToTop() {
        view.getRecyclerView()?.scrollToPosition(0)
    }

    override fun onNavigationClick(fragment: Fragment) {
        FragmentToolbarHelper.onNavigationClick(fragment)
    }

    override fun onDestroy() {
        loading?.dispose()
        loading = null
    }

    private companion object {
        const val PAGE = 20
        const val PRELOAD = 3
    }
}
