/*
 * Returns a new PlayerStateHolder from each call.
 */
package com.vk.libvideo.autoplay

import shared.PlayerStateHolder

private object PlayerStateFactory : () -> PlayerStateHolder {
    override fun invoke(): PlayerStateHolder =
        PlayerStateHolder()
}
