package com.vk.catalog2.core

import android.view.View
import com.facebook.imagepipeline.request.BasePostprocessor
import com.vk.catalog2.core.events.CatalogEventsBus
import com.vk.core.fragments.FragmentWrapper
import com.vk.dto.common.id.UserId
import com.vk.music.player.PlayerModel
import shared.CatalogEventBus

/**
 * What a catalog screen gives the holders it makes: its router and events, the filter of its
 * lists, the user's [friends], the image processing of its banners, the player of its tracks, the
 * click of its "show all" headers, and the page its lists start from.
 */
class ViewParams(
    val router: CatalogRouter,
    val events: CatalogEventBus = CatalogEventBus(),
    val filterList: CatalogFilter? = null,
    val friends: Set<UserId>? = null,
    val util: CatalogUtil = CatalogUtil(router),
    val imageRequest: Any? = null,
    val player: PlayerModel? = null,
    val clickListener: View.OnClickListener? = null,
    val startOffset: String? = null,
    val fragment: FragmentWrapper? = null,
) {
    constructor(fragment: FragmentWrapper, router: CatalogRouter) : this(router, fragment = fragment)

    fun withEventsBus(bus: CatalogEventsBus) =
        ViewParams(router, bus.bus, filterList, friends, util, imageRequest, player, clickListener, startOffset, fragment)

    fun withPlayer(player: PlayerModel) =
        ViewParams(router, events, filterList, friends, util, imageRequest, player, clickListener, startOffset, fragment)

    fun build(): ViewParams = this

    /** Whether an artist's banner can be shown: the screen processes its pictures. */
    fun isArtistBannerEnabled(): Boolean = imageRequest is BasePostprocessor

    fun imageProcessor(): Any? = imageRequest

    fun playerModel(): PlayerModel? = player
}
