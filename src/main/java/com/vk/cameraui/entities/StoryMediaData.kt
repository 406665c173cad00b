/*
 * Carries one captured story item, either a photo file or video encoder parameters, together with
 * its upload parameters, and lets it travel through the Serializer stream format. The factories
 * set exactly one of photo and video, and CREATOR rebuilds an instance through the Serializer
 * constructor.
 */
package com.vk.cameraui.entities

import android.net.Uri
import com.vk.core.serialize.Serializer
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.stories.util.CameraVideoEncoder
import java.io.File

class StoryMediaData private constructor(
    val photo: File?,
    val video: CameraVideoEncoder.Parameters?,
    val storyUploadParams: StoryUploadParams
) : Serializer.StreamParcelableAdapter() {

    val isPhoto = photo != null

    /**
     * For a video, the URI points at the preview file, and the !! throws if video is null.
     */
    val uriString: String
        get() = if (isPhoto) Uri.fromFile(photo).toString() else Uri.fromFile(video?.previewFile()!!).toString()

    constructor(s: Serializer) : this(
        photo = s.readSerializable() as File?,
        video = s.readStreamParcelable(CameraVideoEncoder.Parameters::class.java.classLoader) as CameraVideoEncoder.Parameters?,
        storyUploadParams = s.readStreamParcelable(StoryUploadParams::class.java.classLoader)!! as StoryUploadParams
    )

    /**
     * Fields are written in the same order the Serializer constructor reads them, so changing one
     * order without the other breaks reading.
     */
    override fun serializeTo(s: Serializer) {
        s.writeSerializable(photo)
        s.writeStreamParcelable(video)
        s.writeStreamParcelable(storyUploadParams)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<StoryMediaData>() {
            override fun createFromSerializer(s: Serializer) = StoryMediaData(s)
            override fun newArray(size: Int) = arrayOfNulls<StoryMediaData>(size)
        }

        fun createPhoto(photo: File, storyUploadParams: StoryUploadParams) = StoryMediaData(photo, null, storyUploadParams)

        fun createVideo(video: CameraVideoEncoder.Parameters, storyUploadParams: StoryUploadParams) = StoryMediaData(null, video, storyUploadParams)
    }
}
