package xsna

import com.vk.dto.common.Good
import com.vk.dto.common.data.VKList
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * The goods search's loaded pages, by query, offset and size, kept while the app runs; dropping
 * them tells the open searches to load again.
 */
object MarketSearchCache {
    private val pages = ConcurrentHashMap<String, VKList<Good>>()
    private val changes = PublishSubject.create<Unit>().toSerialized()

    private fun key(query: String, offset: Int, count: Int) = "$query\n$offset\n$count"

    @JvmStatic
    fun get(query: String, offset: Int, count: Int): VKList<Good>? = pages[key(query, offset, count)]

    @JvmStatic
    fun put(query: String, offset: Int, count: Int, page: VKList<Good>) {
        pages[key(query, offset, count)] = page
    }

    /** Drops every page (the theme changed, or the user asked for fresh results). */
    @JvmStatic
    fun invalidate() {
        pages.clear()
        changes.onNext(Unit)
    }

    @JvmStatic
    fun changes(): Observable<Unit> = changes
}
