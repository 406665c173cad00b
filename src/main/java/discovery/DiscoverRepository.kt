package discovery

import com.vk.api.discover.DiscoverCategoriesGet
import com.vk.discover.DiscoverCategoriesContainer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/** The discover categories: the ones last loaded, and their loading from the API. */
object DiscoverRepository {
    @Volatile
    private var saved: DiscoverCategoriesContainer? = null

    fun save(container: DiscoverCategoriesContainer) {
        saved = container
    }

    fun cached(): DiscoverCategoriesContainer? = saved

    /** The saved categories unless [force], else the API's, delivered on the main thread. */
    fun load(force: Boolean): Observable<DiscoverCategoriesContainer> {
        val current = saved
        if (!force && current != null) return Observable.just(current)
        return Observable.fromCallable { DiscoverCategoriesGet().executeSync() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
