/*
 * Function object that forwards each call to the fragment's onFinishAnimate.
 */
package com.vk.clips.viewer.impl.feed.view

internal class FinishAnimateRefFirst(private val receiver: ClipsTabsFragment) : () -> Unit {
    override fun invoke() = receiver.onFinishAnimate()
}
