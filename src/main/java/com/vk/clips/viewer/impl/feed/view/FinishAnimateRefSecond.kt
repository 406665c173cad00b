/*
 * Identical forwarder to onFinishAnimate, differing from FinishAnimateRefFirst only by type.
 */
package com.vk.clips.viewer.impl.feed.view

internal class FinishAnimateRefSecond(private val receiver: ClipsTabsFragment) : () -> Unit {
    override fun invoke() = receiver.onFinishAnimate()
}
