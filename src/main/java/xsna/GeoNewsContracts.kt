package xsna

import android.location.Location
import androidx.recyclerview.widget.RecyclerView
import com.vk.newsfeed.EntriesListParams
import com.vk.newsfeed.StoriesSource
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.newsfeed.contracts.entries.EntriesListView
import io.reactivex.Observable

interface GeoNewsPresenterContract : EntriesListPresenter

/** The geo news screen as its presenter drives it. */
interface GeoNewsViewContract : EntriesListView {
    /** The device's location, for how far the place is. */
    fun getLocationObservable(): Observable<Location>

    fun createAdapter(): BaseListAdapter<*, RecyclerView.ViewHolder>

    fun updateTitle(title: String?, subtitle: String?)

    fun getListParams(): EntriesListParams

    fun getStoriesSource(): StoriesSource
}
