/*
 * Each get reads the fragment's activeSeekBar anew, which may be null.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.clips.viewer.api.ui.ClipSeekBar

private class ActiveSeekBarProperty(private val receiver: ClipsTabsFragment) {
    fun get(): ClipSeekBar? = receiver.activeSeekBar
}
