package xsna

import android.graphics.Bitmap
import com.vk.core.files.FileUtils
import com.vk.core.util.BitmapUtils
import com.vk.core.util.Screen
import com.vk.dto.camera.CameraVideoEncoderParameters
import com.vk.log.L
import com.vk.media.MediaSizes
import com.vk.stories.StoryRenderer
import com.vk.stories.util.CameraVideoEncoder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Sizes, files and encoder settings of a rendered story. */
object StoryRenderUtils {
    private const val DEFAULT_JPEG_QUALITY = 95

    /** The screen's width over its height: the aspect of a story shown full screen. */
    @JvmStatic
    fun defaultAspectRatio(): Float = Screen.width().toFloat() / Screen.height()

    /** The story frame of [aspect]: 1080 wide, its height keeping the aspect. */
    @JvmStatic
    fun sizeFor(aspect: Float): MediaSizes.Size =
        StoryRenderer.getDefaultSize(aspect).let { MediaSizes.Size(it.width, it.height) }

    /** The frame a video's layers are drawn at: the clip's size when its settings have one, else the story frame. */
    @JvmStatic
    fun videoLayerParams(settings: CameraVideoEncoderParameters?): MediaSizes.Size =
        if (settings != null && settings.getWidth() > 0 && settings.getHeight() > 0) {
            MediaSizes.Size(settings.getWidth(), settings.getHeight())
        } else {
            sizeFor(defaultAspectRatio())
        }

    /** [bitmap] turned left to right when [mirrored], to lay over a video. */
    @JvmStatic
    fun bitmapOverlay(bitmap: Bitmap?, mirrored: Boolean): Bitmap? = bitmap?.let { StoryRenderer.prepareBackground(it, mirrored) }

    /**
     * [renderData] scaled to [size] as a JPEG file of [quality] (-1: the default); null when it
     * can't be written.
     */
    @JvmStatic
    fun renderToFile(renderData: Bitmap, size: MediaSizes.Size, quality: Int): File? =
        try {
            val file = FileUtils.createTempFile()
            FileOutputStream(file).use {
                BitmapUtils.scale(renderData, size.width(), size.height())
                    .compress(Bitmap.CompressFormat.JPEG, if (quality < 0) DEFAULT_JPEG_QUALITY else quality, it)
            }
            file
        } catch (e: IOException) {
            L.e(e)
            null
        }

    /**
     * The encoder settings of a story video at the size of [renderData]: the clip of [settings],
     * or for an animated photo (no clip) the still [renderData], with [overlay] to draw over it.
     */
    @JvmStatic
    fun encoderParameters(overlay: Bitmap?, renderData: Bitmap, settings: CameraVideoEncoderParameters?): EncoderParameters {
        val input = settings?.inputFile ?: renderToFile(renderData, MediaSizes.Size(renderData.width, renderData.height), -1)
        val parameters = EncoderParameters(input, overlay)
        parameters.withSize(renderData.width, renderData.height).withMirrored(settings?.isMirrored ?: false)
        return parameters
    }

    /**
     * Encodes the story video of [parameters] to a file; [callback] hears its progress and end
     * (and saves it). A clip is encoded as it is; a photo's still is the rendered [bitmap].
     */
    @JvmStatic
    fun saveVideo(bitmap: Bitmap?, parameters: CameraVideoEncoderParameters, callback: CameraVideoEncoder.NoOpEncoderListener) {
        val clip = parameters.inputFile?.takeIf { FileUtils.isVideo(it) }
        val source = clip ?: bitmap?.let { renderToFile(it, MediaSizes.Size(it.width, it.height), -1) } ?: parameters.inputFile
        callback.onStarted(CameraVideoEncoder.start(CameraVideoEncoder.Parameters(source).setMirrored(parameters.isMirrored), callback))
    }

    /** The encoder settings of a story video, with the layers drawn over it and its sound. */
    class EncoderParameters(input: File?, private val overlay: Bitmap?) : CameraVideoEncoderParameters(input) {
        private var layers: File? = null
        private var musicApplied = false

        fun overlay(): Bitmap? = overlay

        /** The file of the story's layers, drawn over the clip. */
        fun layersFile(): File? = layers

        fun setLayersFile(file: File?) {
            layers = file
        }

        /** Whether the clip's own sound stays in the video. */
        fun setOriginalSoundEnabled(enabled: Boolean) {
            withAudioEnabled(enabled)
        }

        /** Music is laid under the video. */
        fun markMusicApplied() {
            musicApplied = true
        }

        fun isMusicApplied(): Boolean = musicApplied
    }
}
