/*
 * Shows a single photo as the editor's preview and exports it with the editor's layers, either to
 * the gallery or to the callback as a story or photo. The photo comes from a bitmap set through
 * setPreviewBitmap or from a URI. A URI is first shown as a blurred small image, then replaced by
 * the full bitmap loaded on an io thread, which becomes previewBitmap. exportMedia only logs until
 * previewBitmap exists. With stickers the export goes through StoryRenderer and reaches the
 * callback as video encoder parameters; without them a CameraPhotoDelegate renders the story and
 * the file goes out as a photo.
 */
package com.vk.stories.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.vk.cameraui.CameraUI;
import com.vk.core.files.FileSaver;
import com.vk.core.files.MediaStoreHelper;
import com.vk.core.util.AnimationUtils;
import com.vk.dto.camera.CameraEditorContentType;
import xsna.ToastUtils;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.im.R;
import com.vk.imageloader.ImageScreenSize;
import com.vk.imageloader.ImageLoader;
import com.vk.imageloader.view.VKImageView;
import com.vk.media.MediaUtils.MediaSize;
import com.vk.media.entities.StoryEntity;
import com.vk.stories.StoriesController;
import com.vk.stories.StoryRenderer;
import com.vk.stories.StoryLayout;
import com.vk.stories.editor.multi.CameraPhotoDelegate;
import com.vk.stories.util.CameraVideoEncoder;
import com.vk.log.L;
import xsna.ImageScaling;
import xsna.StoryEditorHost;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;

public class PhotoCameraEditorView extends BaseCameraEditorView implements StoryEditorHost {

    /**
     * STORY allows sharing through isSharingAvailable and maps to the story content types; PHOTO
     * maps to the photo, video or media types and lets a file also be kept by FileSaver in panel
     * mode 0.
     */
    public enum ContentType {
        STORY,
        PHOTO
    }

    private final ContentType contentType;
    private VKImageView imageView;
    private Uri photoUri;
    /**
     * Full-size image that every export reads; while it is set, leaving the editor needs
     * confirmation.
     */
    private Bitmap previewBitmap;

    public PhotoCameraEditorView(Context context, EditorCallback callback, StoryUploadParams uploadParams, ContentType contentType, int theme) {
        super(context, callback, uploadParams);
        this.contentType = contentType;
        setupEditor(theme);
    }

    /**
     * The photo is loaded from this URI in onEditorReady unless a bitmap is already set by then.
     */
    public PhotoCameraEditorView(Context context, EditorCallback callback, StoryUploadParams uploadParams, Uri photoUri, ContentType contentType, int theme) {
        super(context, callback, uploadParams);
        this.photoUri = photoUri;
        this.contentType = contentType;
        setupEditor(theme);
    }

    @Override
    protected String getEditorType() {
        return "photo";
    }

    @Override
    protected void onEditorReady() {
        analytics.setType("photo");
        analytics.setDuration(3);

        imageView = new VKImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setActualScaleType(ImageScaling.Type.CENTER_CROP);
        previewContainer.addView(imageView);
        // A photo has no sound, so the mute control is hidden.
        muteButton.setVisibility(GONE);

        // A bitmap set before the editor is ready takes precedence, and the URI is then not loaded
        // at all.
        if (previewBitmap != null) {
            imageView.setImageBitmap(previewBitmap);
        } else if (photoUri != null) {
            // The small image shown first is blurred; load swaps it for the big one from the same
            // URI.
            imageView.setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(1, 20), null);
            imageView.load(photoUri, ImageScreenSize.SMALL, photoUri, ImageScreenSize.BIG);

            // Full-size bitmap used for export
            ImageLoader.load(photoUri)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // Only this success path fills previewBitmap from the URI, which
                            // enables export and exit confirmation; on failure it stays null and
                            // the callback is told.
                            previewBitmap = bitmap;
                            imageView.setImageBitmap(previewBitmap);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            callback.onImageLoadFailed();
                        }
                    });
        }
    }

    @Override
    protected void shareStory(boolean direct) {
        // A direct share later becomes sharingStory = true in the callback.
        exportMedia(direct ? Type.STORY_SHARE_DIRECT : Type.STORY_SHARE);
    }

    @Override
    protected void saveStory() {
        exportMedia(Type.SAVE);
    }

    @Override
    public MediaSize getPreviewSize(float screenAspectRatio) {
        return StoryRenderer.getDefaultSize(screenAspectRatio);
    }

    @Override
    public void onEditorClosed() {
        muteButton.setVisibility(GONE);
        downloadButton.setVisibility(VISIBLE);
        actionsPanel.setVisibility(VISIBLE);
    }

    @Override
    public AnimatorSet createShowAnimation(AnimatorSet set) {
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.showViews(topPanel, bottomPanel);
                // Hidden again after the panels are shown, so the photo editor keeps its mute
                // control out of view.
                muteButton.setVisibility(GONE);
            }
        });
        return super.createShowAnimation(set);
    }

    @Override
    protected boolean isExitConfirmRequired() {
        return previewBitmap != null;
    }

    @Override
    public boolean isSharingAvailable() {
        return super.isSharingAvailable() && contentType == ContentType.STORY;
    }

    /**
     * A non-null bitmap needs imageView, so this must come after onEditorReady; null only clears
     * the field and leaves the shown image as it is.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        if (previewBitmap != null) {
            imageView.setImageBitmap(this.previewBitmap);
        }
    }

    private void exportMedia(final Type type) {
        if (previewBitmap == null) {
            L.e("Can't process empty input image!");
            return;
        }

        // Stickers decide the route: StoryRenderer with a layout built for the photo's size, or
        // the photo delegate without one.
        final boolean hasStickers = hasStickers();
        final MediaSize mediaSize = new MediaSize(previewBitmap.getWidth(), previewBitmap.getHeight());
        final StoryLayout layout = hasStickers ? createPreviewBuilder(mediaSize) : null;
        // For a 1080 x 1920 photo without stickers the layout is null and the ratio is taken from
        // the screen instead.
        final float aspectRatio = hasStickers ? layout.getAspectRatio() : getScreenAspectRatio();

        // With stickers the save renders straight to the gallery and reports through the save
        // progress listener.
        if (hasStickers && type == Type.SAVE) {
            SaveProgressListener listener = new SaveProgressListener(getContext(), true);
            StoryRenderer.savePhotoToGallery(previewBitmap, aspectRatio, layout, listener);
        } else if (type == Type.SAVE) {
            // Without animated stickers the photo delegate renders the photo with its layers and
            // saves it to the gallery; onPhotoSaved follows.
            photoDelegate().saveStory(story(), null);
        } else {
            final long delay = type == Type.SAVE ? 300 : 500;
            showProgressDelayed(delay);

            Observable<File> exportObservable;
            if (hasStickers) {
                final MediaSize size = layout.getSize();
                // The overlay is drawn at the layout's size and combined with the photo into one
                // file.
                exportObservable = StoryRenderer.renderToFile(previewBitmap, renderOverlayBitmap(size), size);
            } else {
                exportObservable = Observable.fromCallable(() -> photoDelegate().processForStoryShare(story(), uploadParams).getFile());
            }

            exportObservable.subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    hideProgress();

                    if (contentType == ContentType.PHOTO && panelMode == 0) {
                        FileSaver.INSTANCE.saveFile(file, themeIndex);
                    }

                    if (type == Type.SAVE) {
                        MediaStoreHelper.saveToGallery(getContext(), file, null);
                        ToastUtils.show(R.string.photo_saved);
                    } else {
                        // A plain share and a direct share both reach the callback; only the
                        // direct one passes true.
                        boolean sharingStory = type == Type.STORY_SHARE_DIRECT;

                        if (hasStickers) {
                            // With stickers the photo is encoded as a video: the prepared
                            // background and layout go into the encoder, with the rendered file as
                            // its output, so a PHOTO arrives as VIDEO content.
                            CameraVideoEncoder.Parameters parameters = StoryRenderer.createPhotoEncoderParameters(StoryRenderer.prepareBackground(previewBitmap, false), aspectRatio, layout);
                            parameters.setOutput(file);

                            callback.onVideoReady(parameters, uploadParams, contentType == ContentType.STORY ? CameraUI.ContentType.STORY : CameraUI.ContentType.VIDEO, sharingStory);
                        } else {
                            callback.onPhotoReady(file, uploadParams, contentType == ContentType.STORY ? CameraUI.ContentType.STORY : CameraUI.ContentType.PHOTO, sharingStory);

                            // The shared photo is also copied to the gallery when the save_stories
                            // flag is on.
                            if (StoriesController.hasStoryFlag("save_stories")) {
                                MediaStoreHelper.copyToGallery(file);
                            }
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Progress is hidden on failure too, before the error toast.
                    hideProgress();
                    ToastUtils.show(R.string.error);
                }
            });
        }
    }

    /** The story being edited: the photo, as loaded, with its address. */
    private StoryEntity story() {
        // A new entity is built on each call from the current URI and bitmap.
        return new StoryEntity(new StoryEntity.Photo(photoUri, previewBitmap));
    }

    /** Renders the story with the editor's layers for a share or a save. */
    private CameraPhotoDelegate photoDelegate() {
        // A new delegate is built on each call, with a fresh layout of this host; STORY maps to
        // the story type, PHOTO to media.
        return new CameraPhotoDelegate(this, contentType == ContentType.STORY ? CameraEditorContentType.STORY : CameraEditorContentType.MEDIA, new StoryLayout(this, null));
    }

    /** The photo editor has no presenter of its own. */
    @Override
    public Object getPresenter() {
        return null;
    }

    /** A photo of the camera (not a story) opened in panel mode 0 is also kept in the app's pictures. */
    @Override
    public void onPhotoSaved(File file) {
        if (contentType == ContentType.PHOTO && panelMode == 0) {
            FileSaver.INSTANCE.saveFile(file, themeIndex);
        }
    }
}
