package com.vk.media.entities

import android.graphics.Bitmap
import android.net.Uri
import com.vk.dto.camera.CameraVideoEncoderParameters
import java.io.File

/**
 * A story in the editor: its photo (or, for a video, the clip's encoder settings), whether it
 * animates, the music laid under it, and its layers once drawn.
 */
class StoryEntity @JvmOverloads constructor(
    private val photo: Photo?,
    private val videoSettings: CameraVideoEncoderParameters? = null,
    private val animated: Boolean = false,
    private val music: File? = null
) {
    /** The story's photo: its address and, once loaded, its picture. */
    class Photo(private val uri: Uri?, private var bitmap: Bitmap?) {
        fun uri(): Uri? = uri

        fun bitmap(): Bitmap? = bitmap

        fun setBitmap(bitmap: Bitmap?) {
            this.bitmap = bitmap
        }
    }

    private var layersBitmap: Bitmap? = null

    fun photo(): Photo? = photo

    fun layersBitmap(): Bitmap? = layersBitmap

    fun setLayersBitmap(bitmap: Bitmap?) {
        layersBitmap = bitmap
    }

    /** A video story: one made from a clip. */
    fun isVideo(): Boolean = videoSettings != null

    fun isAnimated(): Boolean = animated

    fun videoSettings(): CameraVideoEncoderParameters? = videoSettings

    fun music(): File? = music
}
