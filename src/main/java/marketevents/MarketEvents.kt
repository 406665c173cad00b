/*
 * Defines the market's change events, each carrying the owner whose market changed and the good or
 * album it concerns. Also defines a facade that posts these events to the app's shared EventBus
 * and reads them back from it. observe passes on only MarketEvent instances, so other events on
 * the same bus never reach its subscribers.
 */
package marketevents

import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import io.reactivex.rxjava3.core.Observable
import xsna.EventBus

/** A change in the market of [ownerId], told to the market's screens. */
abstract class MarketEvent(val ownerId: UserId) : xsna.MarketEventBus.Event

class CartItemAddedEvent(ownerId: UserId, val good: Good) : MarketEvent(ownerId)

class CartItemRemovedEvent(ownerId: UserId, val good: Good) : MarketEvent(ownerId)

/**
 * Carries both the old and the new good, so a subscriber can find the entry to replace.
 */
class CartItemChangedEvent(ownerId: UserId, val oldGood: Good, val newGood: Good) : MarketEvent(ownerId)

class CartClearedEvent(ownerId: UserId) : MarketEvent(ownerId)

class GoodCreatedEvent(ownerId: UserId, val good: Good) : MarketEvent(ownerId)

class GoodEditedEvent(ownerId: UserId, val good: Good) : MarketEvent(ownerId)

class GoodDeletedEvent(ownerId: UserId, val goodId: Long) : MarketEvent(ownerId)

/**
 * The album events take the album id before the owner id, the reverse of the good events' order.
 */
class AlbumDeletedEvent(val albumId: Int, ownerId: UserId) : MarketEvent(ownerId)

class AlbumEditedEvent(val albumId: Int, ownerId: UserId) : MarketEvent(ownerId)

class AlbumUpdatedEvent(val albumId: Int, ownerId: UserId) : MarketEvent(ownerId)

/** The market's events on the app's bus. */
object MarketEventBus {
    @JvmStatic
    fun post(event: MarketEvent) = EventBus.getInstance().post(event)

    fun observe(): Observable<MarketEvent> = EventBus.getInstance().events().ofType(MarketEvent::class.java)
}
