/*
 * Turns a story being edited into output: a rendered bitmap, a photo or video saved on the device,
 * or StoryMediaData ready for upload. processStory is the core path, reached through saveStory and
 * processForStoryShare. It composes the layers with layersProvider and renders an overlay through
 * renderBitmap and compositeBitmap. It then either encodes, writes to storage or wraps the result.
 * The StoryEntity holds shared state: renderBitmap caches its layers bitmap and loadPreviewBitmap
 * caches the loaded photo on it, so later calls reuse them. Saving a photo finishes asynchronously
 * and reports back through the host, while sharing returns its result directly.
 */
package com.vk.stories.editor.multi

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import com.vk.core.files.ExternalDirType
import com.vk.core.files.ExternalStorageSaver
import com.vk.core.util.BitmapUtils
import com.vk.core.util.RxUtil
import com.vk.dto.camera.CameraEditorContentType
import com.vk.dto.stories.StoryMediaData
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.im.R
import com.vk.media.MediaFileHelper
import com.vk.media.MediaSizes
import com.vk.media.entities.StoryEntity
import com.vk.media.layers.LayersProvider
import com.vk.stories.editor.BaseCameraEditorView
import com.vk.stories.util.CameraVideoEncoder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import xsna.BitmapLoader
import xsna.CanvasFactory
import xsna.ResUtils
import xsna.StoryEditorHost
import xsna.StoryEditorPresenter
import xsna.StoryRenderUtils
import xsna.Toasts
import xsna.VideoMusic

class CameraPhotoDelegate(
    private val host: StoryEditorHost,
    private val contentType: CameraEditorContentType,
    private val layersProvider: LayersProvider
) {
    /**
     * Chooses whether processStory saves to device storage or builds upload data.
     */
    enum class ProcessType {
        STORY_SHARE,
        SAVE
    }

    /**
     * Reused for every composite draw; anti-aliasing smooths the scaled bitmap.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mediaHelper = MediaFileHelper()

    fun createSize(aspect: Float = StoryRenderUtils.defaultAspectRatio()): MediaSizes.Size = StoryRenderUtils.sizeFor(aspect)

    /**
     * Without a size, the default aspect ratio is used. Layers are drawn once at the scaled size
     * and stored on the editor, so later calls reuse the cached bitmap. If there is still no
     * layers bitmap, the original photo is scaled to the target size instead, and with neither,
     * null is returned. The chosen bitmap is then stretched to the full target size.
     */
    fun renderBitmap(editor: StoryEntity, size: MediaSizes.Size?): Bitmap? {
        val actualSize = size ?: createSize(StoryRenderUtils.defaultAspectRatio())
        val originalBitmap = editor.photo()?.bitmap()
        if (editor.layersBitmap() == null) {
            editor.setLayersBitmap(layersProvider.drawLayers(editor, actualSize.scaledSize()))
        }

        val normalComposerBitmap = editor.layersBitmap()
            ?: originalBitmap?.let { BitmapUtils.scale(it, actualSize.width(), actualSize.height()) }
            ?: return null

        return compositeBitmap(normalComposerBitmap, actualSize)
    }

    /**
     * Uses the photo already in memory if there is one, otherwise loads it from the photo uri
     * within the story photo size limits; nothing is stored on the editor here.
     */
    fun loadFullBitmap(editor: StoryEntity): Observable<Bitmap> =
        editor.photo()?.bitmap()?.let { Observable.just(it) }
            ?: BitmapLoader.load(
                editor.photo()?.uri(),
                ResUtils.getDimen(R.dimen.story_photo_max_width),
                ResUtils.getDimen(R.dimen.story_photo_max_height)
            )

    /**
     * Loads at 1080 by 1920 and stores the result on the photo, so a later loadFullBitmap emits
     * that bitmap directly.
     */
    fun loadPreviewBitmap(story: StoryEntity): Observable<Bitmap> =
        BitmapLoader.loadSized(story.photo()?.uri(), 1080, 1920).doOnNext { bitmap ->
            story.photo()?.setBitmap(bitmap)
        }

    /**
     * Passes no upload params, so a photo whose file could not be rendered falls into the share
     * branch and returns null there.
     */
    fun saveStory(
        editor: StoryEntity,
        storageMutex: CameraVideoEncoder.NoOpEncoderListener? = null
    ) {
        processStory(editor, ProcessType.SAVE, null, storageMutex)
    }

    fun processForStoryShare(
        editor: StoryEntity,
        storyUploadParams: StoryUploadParams?
    ): StoryMediaData? {
        return processStory(editor, ProcessType.STORY_SHARE, storyUploadParams, null)
    }

    /**
     * Returns data only when sharing; both save paths return null and finish their work through
     * saveVideo or an Rx subscription.
     */
    fun processStory(
        editor: StoryEntity,
        processType: ProcessType,
        storyUploadParams: StoryUploadParams?,
        storageMutex: CameraVideoEncoder.NoOpEncoderListener?
    ): StoryMediaData? {
        // Animated content goes through the video composer just like video.
        val useVideoComposer = editor.isVideo() || editor.isAnimated()
        val videoPairData = if (useVideoComposer) {
            layersProvider.composeVideo(
                editor,
                true,
                StoryRenderUtils.videoLayerParams(editor.videoSettings())
            )
        } else {
            layersProvider.composePhoto(
                editor,
                createSize()
            )
        }
        // A null composition ends processing with no output.
        val (editorRenderData, compositeSizeData, desiredFrameDelay) = videoPairData ?: return null
        // Video overlays use the composite size from composition, while photos use the default
        // story size.
        val bitmapBox = renderBitmap(
            editor = editor,
            size = if (useVideoComposer) compositeSizeData else null
        )
        // Saving a video encodes with no bitmap overlay and with original sound off; a missing
        // listener is replaced by a progress listener for the host context.
        if (useVideoComposer && processType == ProcessType.SAVE) {
            val mutex = storageMutex ?: BaseCameraEditorView.SaveProgressListener(host.context, true)
            val videoEncoderParameters = StoryRenderUtils.encoderParameters(
                null,
                editorRenderData,
                editor.videoSettings()
            )
            videoEncoderParameters.setOriginalSoundEnabled(false)

            StoryRenderUtils.saveVideo(bitmapBox, videoEncoderParameters, mutex)
            return null
        }
        // Used both for saving photos and for sharing; it can be null, which the branches below
        // handle.
        val draftFile = StoryRenderUtils.renderToFile(
            editorRenderData,
            compositeSizeData,
            -1
        )
        // Metadata is written only for MEDIA content and only when a file was rendered.
        if (contentType == CameraEditorContentType.MEDIA) {
            draftFile?.let { mediaHelper.writeMetadata(it, layersProvider.getMetadata()) }
        }

        // For example, saving a photo that has a file copies it to the images folder, then shows a
        // toast and notifies the host on the main thread. The subscription is tracked by the
        // presenter when there is one, and this branch yields null.
        return if (processType == ProcessType.SAVE && draftFile != null) {
            ExternalStorageSaver(host.context).save(
                draftFile,
                ExternalDirType.IMAGES
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { file ->
                        Toasts.show(R.string.photo_saved)
                        host.onPhotoSaved(file)
                    },
                    RxUtil.errorHandler()
                ).also { disposable -> (host.presenter as StoryEditorPresenter?)?.addDisposable(disposable) }
                .let { null }
        } else {
            // Sharing needs upload params; without them nothing is built.
            storyUploadParams ?: return null
            val draft = layersProvider.prepareDraft(editor, compositeSizeData)
            // The draft payload goes with the upload params for both video and photo.
            storyUploadParams.setDraftPayload(draft?.payload())
            if (useVideoComposer) {
                val videoEncoderParameters = StoryRenderUtils.encoderParameters(
                    StoryRenderUtils.bitmapOverlay(bitmapBox, false),
                    editorRenderData,
                    editor.videoSettings()
                )
                videoEncoderParameters.setLayersFile(draftFile)
                // Music replaces the original sound, and the parameters are marked as having music
                // applied.
                editor.music()?.let {
                    VideoMusic.apply(videoEncoderParameters, it)
                    videoEncoderParameters.setOriginalSoundEnabled(false)
                    videoEncoderParameters.markMusicApplied()
                }
                StoryMediaData
                    .FACTORY.ofEncoder(
                        videoEncoderParameters,
                        storyUploadParams
                    )
            } else {
                // Photos are uploaded from the rendered file, and if there is no file there is no
                // result.
                StoryMediaData.FACTORY.ofFile(
                    draftFile ?: return null,
                    storyUploadParams
                )
            }
        }
    }

    /**
     * Stretches the whole bitmap to fill the target size without keeping its aspect ratio, and
     * returns a new bitmap. For example, a 540 by 960 bitmap is drawn at double size into 1080 by
     * 1920.
     */
    fun compositeBitmap(
        bitmap: Bitmap,
        size: MediaSizes.Size
    ): Bitmap {
        val source = Rect(0, 0, bitmap.width, bitmap.height)
        val destination = Rect(0, 0, size.width(), size.height())
        val canvasBitmap = CanvasFactory.BitmapCanvas(size.width(), size.height())
        canvasBitmap.canvas().drawBitmap(bitmap, source, destination, paint)

        return canvasBitmap.bitmap()
    }
}
