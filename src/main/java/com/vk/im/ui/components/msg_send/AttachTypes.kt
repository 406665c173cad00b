package com.vk.im.ui.components.msg_send

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachGraffiti
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachMap
import com.vk.im.engine.models.attaches.AttachMarket
import com.vk.im.engine.models.attaches.AttachMoneyRequest
import com.vk.im.engine.models.attaches.AttachMoneyTransfer
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall

/**
 * The order in which the attaches of a message being written are shown and sent: media first,
 * then posts and goods, then location, polls and money. A lower number comes first.
 */
object AttachTypes {

    private val ORDER: Map<Class<out Attach>, Int> = mapOf(
        AttachImage::class.java to 0,
        AttachVideo::class.java to 1,
        AttachGraffiti::class.java to 2,
        AttachWall::class.java to 3,
        AttachMarket::class.java to 4,
        AttachMap::class.java to 20,
        AttachPoll::class.java to 21,
        AttachMoneyRequest::class.java to 22,
        AttachMoneyTransfer::class.java to 23
    )

    @JvmStatic
    fun attachOrder(): Map<Class<out Attach>, Int> = ORDER
}
