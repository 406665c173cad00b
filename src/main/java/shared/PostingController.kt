package shared

import bus.AppEventBus
import com.vk.mvp.BasePresenter
import io.reactivex.disposables.Disposable

/**
 * Follows the posts published in the app ([bus]'s [POST_PUBLISHED] events, whose payload is the
 * wall's owner id) while started, and tells [source] of those on its wall.
 */
class PostingController(val presenter: BasePresenter<*>?, private val source: PostingSource, private val bus: AppEventBus) {
    private var subscription: Disposable? = null

    fun start() {
        if (subscription != null) return
        subscription = bus.events()
            .filter { it is AppEventBus.Event && it.code == POST_PUBLISHED && it.payload == source.getOwnerId() }
            .subscribe { source.onPostPublished() }
    }

    fun stop() {
        subscription?.dispose()
        subscription = null
    }

    companion object {
        const val POST_PUBLISHED = 1210
    }
}
