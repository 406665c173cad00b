/*
 * Stateless function object that tracks a VIDEO_CAROUSEL screen event through VideoRouter
 * analytics for any view, using the view only for its context.
 */
package com.vk.libvideo.dialogs

import android.view.View
import com.vk.stat.scheme.SchemeStat
import xsna.EventFactory
import xsna.VideoRouter

object CarouselStatLambda : (View) -> Unit {
    override fun invoke(view: View) {
        VideoRouter.instance().analytics().track(view.context, EventFactory.create(SchemeStat.EventScreen.VIDEO_CAROUSEL))
    }
}
