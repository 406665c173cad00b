/*
 * Turns a camera story entry into output: it builds the image from the rendered layer bitmap or
 * the camera photo at a render size, then either saves the result to the device or wraps it as
 * story media for upload. buildStoryMedia is the central path. saveStory and buildStoryShareMedia
 * only choose its ProcessType, and it calls renderBitmap, which relies on createLayerParams and
 * scaleBitmap. Animated stories, or stories with animated layers, go through video encoding, while
 * still ones are rendered to a file. The story entry holds shared state: its cached layers bitmap
 * and the camera image bitmap that loadAndAttachBitmap fills in.
 */
package com.vk.camera.editor.stories.impl.multi

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import com.vk.core.files.ExternalDirType
import com.vk.core.files.ExternalFileSaver
import com.vk.core.util.BitmapUtils
import com.vk.core.util.RxUtil
import com.vk.dto.camera.CameraEditorContentType
import com.vk.dto.stories.StoryMediaData
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.media.MediaSaver
import com.vk.media.RenderSizes
import com.vk.media.entities.StoryEntry
import com.vk.media.layers.LayersProvider
import xsna.CameraDimens
import xsna.CameraEditorPresenter
import xsna.CameraEditorUtils
import xsna.CameraEditorView
import xsna.CameraStrings
import xsna.CanvasUtils
import xsna.ImageLoader
import xsna.ResUtils
import xsna.SaveVideoCallback
import xsna.ToastUtils
import xsna.VideoEncoder
import xsna.applyAudio
import xsna.lno
import xsna.sd0

class CameraPhotoDelegate(
    private val view: CameraEditorView,
    private val contentType: CameraEditorContentType,
    private val layersProvider: LayersProvider,
) {
    /**
     * Anti-aliased paint reused by every scaleBitmap call, so the scaled output is smoothed.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mediaSaver: MediaSaver = MediaSaver()

    /**
     * Produces the story image at the size in layerParams, or at the default render size when it
     * is null. It prefers the cached layers bitmap, then newly rendered layers, then the camera
     * photo scaled to the target size. It returns null when both layers and photo are missing.
     */
    fun renderBitmap(
        story: StoryEntry,
        layerParams: RenderSizes.Size?,
    ): Bitmap? {
        val params = layerParams ?: createLayerParams()
        val overlay = story.getCameraImage()?.getBitmap()

        // Layers are rendered once and cached on the story, so later calls reuse the stored bitmap
        // even when a different scale is passed.
        if (story.getLayersBitmap() == null) {
            story.setLayersBitmap(layersProvider.renderLayersBitmap(story, params.getScale()))
        }

        var targetBitmap = story.getLayersBitmap()

        // Reached only when layer rendering produced nothing, so the camera photo becomes the base
        // image.
        if (targetBitmap == null && overlay != null) {
            targetBitmap = BitmapUtils.scale(overlay, params.getWidth(), params.getHeight())
        }

        // Either source is drawn onto a canvas of exactly the width and height in params.
        return targetBitmap?.let { scaleBitmap(it, params) }
    }

    fun createLayerParams(scale: Float = CameraEditorUtils.getDefaultScale()): RenderSizes.Size {
        return CameraEditorUtils.createRenderSize(scale)
    }

    /**
     * Uses the bitmap the camera image already holds when there is one; otherwise it loads from
     * the camera image URI, bounded by the preview width and height dimensions.
     */
    fun loadStoryBitmap(story: StoryEntry): lno<Bitmap> {
        return story.getCameraImage()?.getBitmap()?.let { lno.o1(it) }
            ?: ImageLoader.loadRotated(
                story.getCameraImage()?.getUri(),
                ResUtils.getDimensionPixelSize(CameraDimens.preview_width),
                ResUtils.getDimensionPixelSize(CameraDimens.preview_height),
                94848,
                null,
                null,
                null,
                true,
                false,
            )
    }

    /**
     * The lambda writes the loaded bitmap back onto the story's camera image, which is the bitmap
     * that renderBitmap and loadStoryBitmap read first.
     */
    fun loadAndAttachBitmap(story: StoryEntry): lno<Bitmap> {
        return ImageLoader.load(
            story.getCameraImage()?.getUri(),
            1080,
            1920,
            94848,
            null,
            null,
            null,
        ).B0 {
            story.getCameraImage()?.setBitmap(it)
        }
    }

    /**
     * Saving happens as a side effect and returns null. Media is returned only when params is
     * non-null, and a failed render or a missing file also gives null.
     */
    fun buildStoryMedia(
        story: StoryEntry,
        type: ProcessType,
        params: StoryUploadParams?,
        callback: VideoEncoder.Callback?,
    ): StoryMediaData? {
        // Either an animated story or any animated layer switches the whole output to video.
        val animatedOutput = story.isAnimated() || story.hasAnimatedLayers()

        // Both renderers give layers, a render size and opacity together; a null result aborts
        // with null.
        val (layers, layerParams, opacity) = if (animatedOutput) {
            layersProvider.renderAnimatedLayers(story, true, CameraEditorUtils.getLayersScale(story.getDecoration()))
        } else {
            layersProvider.renderLayers(story, createLayerParams())
        } ?: return null

        // For animated output the image is rendered at the size of the animated layers. For still
        // output null is passed, so renderBitmap uses the default render size.
        val image = renderBitmap(story, layerParams.takeIf { animatedOutput })

        // Saving an animated story encodes a video from the image and layers, reporting to the
        // given callback or to a new SaveVideoCallback, and skips file rendering entirely.
        if (animatedOutput && type == ProcessType.SAVE) {
            val savingCallback = callback ?: SaveVideoCallback(view.getContext(), true)
            val parameters = CameraEditorUtils.createEncoderParameters(null, layers, story.getDecoration())
            parameters.setCropToDefaultProportions(false)
            CameraEditorUtils.encodeVideo(image, parameters, savingCallback)
            return null
        }

        // The layers are flattened to a file, which is the photo itself for still output and the
        // preview file for animated sharing.
        val file = CameraEditorUtils.renderToFile(layers, layerParams, -1)

        // For MEDIA content the rendered file is also stored through MediaSaver with the layers'
        // save options, whatever the process type.
        if (contentType == CameraEditorContentType.MEDIA) {
            file?.let { mediaSaver.save(it, layersProvider.getSaveOptions()) }
        }

        // Copies the file to the public images directory. On success it shows a toast and notifies
        // the view, and the subscription is handed to the presenter's addDisposable when a
        // presenter is present.
        if (type == ProcessType.SAVE && file != null) {
            val disposable = ExternalFileSaver(view.getContext()).saveToDir(file, ExternalDirType.IMAGES)
                .X(sd0.e())
                .subscribe(
                    {
                        ToastUtils.show(CameraStrings.photo_saved)
                        view.onPhotoSaved()
                    },
                    RxUtil.logError()
                )

            (view.getPresenter() as CameraEditorPresenter?)?.addDisposable(disposable)
            return null
        }

        if (params == null) {
            return null
        }

        // Sticker info is taken from the same layer size that was used for rendering.
        params.setStickersInfo(layersProvider.getLayersInfo(story, layerParams)?.getStickersInfo())

        // Animated sharing saves the image to a file as the encoder source. When the story has
        // audio, the audio is applied and the encoder's audio params are updated.
        return if (animatedOutput) {
            StoryMediaData.fromVideo(
                CameraEditorUtils.createEncoderParameters(
                    CameraEditorUtils.saveBitmap(image, false),
                    layers,
                    story.getDecoration()
                ).apply {
                    setPreviewFile(file)
                    story.getAudio()?.let {
                        applyAudio(it)
                        setCropToDefaultProportions(false)
                        updateAudioParams()
                    }
                },
                params
            )
        } else {
            StoryMediaData.fromPhoto(
                file ?: return null,
                params
            )
        }
    }

    fun buildStoryShareMedia(
        story: StoryEntry,
        params: StoryUploadParams?,
    ): StoryMediaData? {
        return buildStoryMedia(
            story = story,
            type = ProcessType.STORY_SHARE,
            params = params,
            callback = null
        )
    }

    /**
     * Stretches the whole bitmap to fill the target size without keeping its aspect ratio. For
     * example, a 540x960 bitmap drawn into 1080x1080 is scaled 2x horizontally and 1.125x
     * vertically.
     */
    fun scaleBitmap(
        bitmap: Bitmap,
        layerParams: RenderSizes.Size,
    ): Bitmap? {
        val src = Rect(0, 0, bitmap.width, bitmap.height)
        val dest = Rect(0, 0, layerParams.getWidth(), layerParams.getHeight())
        return CanvasUtils.BitmapCanvas(layerParams.getWidth(), layerParams.getHeight()).let { composer ->
            composer.getCanvas().drawBitmap(bitmap, src, dest, paint)
            composer.getBitmap()
        }
    }

    /**
     * The result of buildStoryMedia is discarded, because with null params it never returns media.
     */
    fun saveStory(
        story: StoryEntry,
        callback: VideoEncoder.Callback? = null,
    ) {
        buildStoryMedia(
            story = story,
            type = ProcessType.SAVE,
            params = null,
            callback = callback
        )
    }

    enum class ProcessType {
        STORY_SHARE,
        SAVE,
    }
}
