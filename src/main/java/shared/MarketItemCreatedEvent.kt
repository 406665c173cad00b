package shared

import profileupdates.ProfileEvents

/** A good was added to a community's market; [item] tells a service from a product. */
class MarketItemCreatedEvent(val item: Item) : ProfileEvents.Event {
    class Item(val itemId: Long, val isService: Boolean)
}
