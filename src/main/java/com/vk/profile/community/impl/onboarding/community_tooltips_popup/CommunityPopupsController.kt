/*
 * Queues popup requests and runs them one at a time: enqueue adds a target's show callback and
 * starts it when nothing is showing. showNext must be called after each popup closes to run the
 * next queued target.
 */
package com.vk.profile.community.impl.onboarding.community_tooltips_popup

import bridges.HintsBridge
import shared.PopupsController

/** The community page's popups in launch order, one on screen at a time; a hint seen once is not shown again. */
class CommunityPopupsController : PopupsController {
    private val queue = ArrayDeque<Pair<PopupsController.Target, () -> Unit>>()
    private val launched = hashSetOf<PopupsController.Target>()
    private val skipped = hashSetOf<PopupsController.Target>()
    private var showing = false

    override fun canShow(target: PopupsController.Target): Boolean =
        target !in skipped && HintsBridge.get().hints.getHint(target.hintId) != null

    override fun skip(target: PopupsController.Target) {
        skipped.add(target)
    }

    override fun enqueue(target: PopupsController.Target, show: () -> Unit) {
        // launched.add returns false for a target already enqueued once, so each target is queued
        // at most once per controller.
        if (!canShow(target) || !launched.add(target)) return
        queue.addLast(target to show)
        if (!showing) showNext()
    }

    override fun showNext() {
        showing = false
        while (queue.isNotEmpty()) {
            val (target, show) = queue.removeFirst()
            // Checked again because a target may have been skipped, or its hint gone, while it
            // waited in the queue.
            if (canShow(target)) {
                showing = true
                show()
                return
            }
        }
    }
}
