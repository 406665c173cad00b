/*
 * Function object that forwards each call to the receiver's playOnResume.
 */
package com.vk.libvideo.dialogs

class PlayOnResumeReference(private val receiver: VideoFeedDialog) : () -> Unit {
    override fun invoke() {
        receiver.playOnResume()
    }
}
