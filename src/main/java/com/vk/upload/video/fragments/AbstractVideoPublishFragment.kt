package com.vk.upload.video.fragments

import android.content.Intent
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.camera.CameraVideoEncoderParameters
import com.vk.dto.stories.StoryMediaData
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.media.entities.StoryEditorParams
import com.vk.media.entities.StoryMultiData
import java.io.File

/**
 * A tab of the video publishing screen ([tab]): it publishes the chosen video in its own form and
 * tells the [publishHost] (the screen's activity or parent, when it is one) when done.
 */
abstract class AbstractVideoPublishFragment(val tab: VideoPublishTabData) : FragmentImpl() {

    interface PublishHost {
        fun onPublishFinished()
    }

    val publishHost: PublishHost?
        get() = (parentFragment as? PublishHost) ?: (activity as? PublishHost)

    /** Titles the screen after the tab. */
    fun setupPublish() {
        requireActivity().title = getString(tab.title)
    }

    /** Puts the video at [videoPath] into [intent] as the "story" to publish as a clip (edited as [editorParams] say). */
    fun prepareIntent(intent: Intent, editorParams: StoryEditorParams?, videoPath: String?) {
        val file = videoPath?.let(::File) ?: return
        val media = StoryMediaData(file, CameraVideoEncoderParameters(file), StoryUploadParams(), false)
        val common = CommonUploadParams().setClipUpload(true)
        intent.putExtra("story", StoryMultiData(listOf(media), editorParams ?: StoryEditorParams(), common, -1))
    }
}
