package discovery

import com.vk.discover.DiscoverCategoriesContainer
import io.reactivex.rxjava3.core.Observable

/**
 * Loads the discover categories ahead of the screen: [preload] starts the request and the screen
 * takes it once with [getPreloadRequest]; [onLoaded] and [onShown] tell it what the screen did.
 */
object DiscoverPreloader {
    private var request: Observable<DiscoverCategoriesContainer>? = null
    private var shown = false

    /** Whether a preloaded request waits to be taken. */
    fun isPreloaded(): Boolean = request != null

    fun preload() {
        request = DiscoverRepository.load(true).cache().also { it.subscribe({}, {}) }
    }

    fun getPreloadRequest(): Observable<DiscoverCategoriesContainer>? = request.also { request = null }

    fun onLoaded(container: DiscoverCategoriesContainer) {
        DiscoverRepository.save(container)
    }

    fun onShown() {
        shown = true
    }

    fun wasShown(): Boolean = shown
}
