/*
 * Releases the fragment's pager when present; a null pager makes the call do nothing.
 */
package com.vk.clips.viewer.impl.feed.view

internal class ReleasePlayerAction(private val fragment: ClipsTabsFragment) : () -> Unit {
    override fun invoke() {
        fragment.pager?.release()
    }
}
