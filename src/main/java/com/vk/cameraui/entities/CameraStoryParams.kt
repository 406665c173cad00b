/*
 * Bundles one captured story item with its upload settings and chosen peer ids, and carries it
 * through the Serializer stream. The media is either a video described by encoder parameters or a
 * photo file. Each public constructor fills exactly one media field and leaves the other null.
 * serializeTo and the Serializer constructor must keep the same video, photo, upload order.
 * getPreviewUri turns whichever media file is present into a file URI string.
 */
package com.vk.cameraui.entities

import android.net.Uri
import com.vk.core.serialize.Serializer
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.dto.camera.CameraVideoEncoderParameters
import java.io.File

class CameraStoryParams : Serializer.StreamParcelableAdapter {
    val videoParams: CameraVideoParameters?
    val photoParams: CameraPhotoParameters?
    val storyUploadParams: StoryUploadParams

    /**
     * Must read video, photo, then upload params, matching serializeTo; either media field
     * may come back null.
     */
    constructor(s: Serializer) : super() {
        videoParams = s.readStreamParcelable<CameraVideoParameters>(CameraVideoParameters::class.java.classLoader)
        photoParams = s.readStreamParcelable<CameraPhotoParameters>(CameraPhotoParameters::class.java.classLoader)
        storyUploadParams = s.readStreamParcelable<StoryUploadParams>(StoryUploadParams::class.java.classLoader)!!
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<CameraStoryParams> {
            override fun createFromSerializer(s: Serializer) = CameraStoryParams(s = s)

            override fun newArray(size: Int) = arrayOfNulls<CameraStoryParams?>(size)
        }
    }

    /**
     * Video variant: peer ids default to an empty list, so the nested parameters hold a list even
     * when no dialogs are chosen.
     */
    constructor(
        params: CameraVideoEncoderParameters,
        storyUploadParams: StoryUploadParams,
        dialogIds: List<Int> = emptyList()
    ) : super() {
        videoParams = CameraVideoParameters(
            encoderParams = params,
            selectedPeerIds = dialogIds
        )
        photoParams = null
        this.storyUploadParams = storyUploadParams
    }

    constructor(
        photo: File,
        storyUploadParams: StoryUploadParams,
        dialogIds: List<Int> = emptyList()
    ) : super() {
        videoParams = null
        photoParams = CameraPhotoParameters(
            photo = photo,
            selectedPeerIds = dialogIds
        )
        this.storyUploadParams = storyUploadParams
    }

    override fun serializeTo(s: Serializer) {
        // The absent media field is written as null here, and the reading constructor expects that
        // slot to come back null.
        s.writeStreamParcelable(videoParams)
        s.writeStreamParcelable(photoParams)
        s.writeStreamParcelable(storyUploadParams)
    }

    // The photo is preferred; otherwise the video's output file is required.
    fun getPreviewUri(): String {
        // With no photo, a null videoParams or outputFile makes the !! throw a
        // NullPointerException.
        val outputFile = photoParams?.photo ?: videoParams?.encoderParams?.outputFile!!
        return Uri.fromFile(outputFile).toString()
    }
}
