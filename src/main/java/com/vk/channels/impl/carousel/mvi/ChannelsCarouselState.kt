package com.vk.channels.impl.carousel.mvi

import xsna.CarouselItemsState
import xsna.ComponentState

/**
 * The state of the channels carousel component.
 */
sealed class ChannelsCarouselState : ComponentState {
    data class Items(val itemsState: CarouselItemsState) : ChannelsCarouselState()
}
