package com.vk.im.reactions.impl.repo

import com.vk.media.qrcode.core.ui.SvgDrawable
import com.vk.rlottie.RLottieDrawable

/**
 * Loads the images of a reaction.
 */
class ReactionAssetsLoader private constructor() {

    /**
     * What one load gives for a reaction: its still image, its small animation and the big one
     * played when it is set; any of them may be missing.
     */
    class Assets(
        val staticImage: SvgDrawable?,
        val animation: RLottieDrawable?,
        val bigAnimation: RLottieDrawable?
    )
}
