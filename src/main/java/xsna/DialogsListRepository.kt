package xsna

import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogsListGetCmd
import com.vk.im.engine.events.OnCacheInvalidateEvent
import com.vk.im.engine.events.OnDialogsChangedEvent
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Loads the dialogs list from the engine. With channels on, the channels of the carousel are
 * shown there and left out of the list.
 */
class DialogsListRepository(
    private val engine: ImEngine,
    private val featureFlags: ImFeatureFlags,
    private val carouselSource: ChannelsCarouselSource
) {
    @Volatile
    private var carouselIds: Set<Long> = emptySet()

    fun loadDialogs(unreadOnly: Boolean, includeChannels: Boolean): Single<List<DialogItem>> {
        return engine.submitSingle(this, DialogsListGetCmd()).map { dialogs ->
            val hidden = if (featureFlags.channelsFeature.isEnabled()) carouselIds else emptySet()
            dialogs
                .filter { (includeChannels || !it.isChannel) && (!unreadOnly || it.unreadCount > 0) && it.id !in hidden }
                .map { DialogItem(it.id, it.title, it.lastMsgText, it.unreadCount, it.lastMsgTime, it.isChannel) }
        }
    }

    /**
     * Emits when the list must be loaded again: the engine's dialogs or cache changed, or, with
     * channels on, the carousel's channels did.
     */
    fun observeChanges(): Observable<Any> {
        val engineChanges = engine.observeEvents()
            .filter { it is OnDialogsChangedEvent || it is OnCacheInvalidateEvent }
            .map<Any> { it }
        if (!featureFlags.channelsFeature.isEnabled()) return engineChanges
        val carouselChanges = carouselSource.observe()
            .map { state -> (state as? CarouselItemsState.Loaded)?.items.orEmpty().map { it.id }.toSet() }
            .distinctUntilChanged()
            .filter { ids -> ids != carouselIds }
            .doOnNext { ids -> carouselIds = ids }
            .map<Any> { it }
        return Observable.merge(engineChanges, carouselChanges)
    }
}
