package com.vk.catalog2.core.events

import com.vk.catalog2.core.blocks.UIBlock
import io.reactivex.rxjava3.core.Observable
import shared.CatalogEvent
import shared.CatalogEventBus

/** A screen's hold on its catalog's [bus]: the holders send to the bus, [observe] hears them while attached. */
class CatalogEventsBus(val bus: CatalogEventBus = CatalogEventBus()) {
    @Volatile
    private var attached = false

    fun attach() {
        attached = true
    }

    fun detach() {
        attached = false
    }

    fun observe(): Observable<CatalogEvent> = bus.events().filter { attached }
}

/** The user picked the item of [block]. */
class BlockSelectedEvent(private val block: UIBlock) : CatalogEvent {
    fun block(): UIBlock = block
}

/** The user asked to hear the item of [block]. */
class BlockPlayEvent(private val block: UIBlock) : CatalogEvent {
    fun block(): UIBlock = block
}
