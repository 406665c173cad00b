/*
 * Plays the recorded video in a loop as the preview, mirrored by flipping its X scale when the
 * recording was mirrored, with a button that toggles sound. The fragment editor drives playback
 * through the playback object, which moves the clip sticker and the video view together.
 * showClipAt maps a clip position to a file and offset, and changes the view's source only when
 * the file changes. A first frame, scaled to the screen, is prepared on a background thread and
 * becomes the background of the shared overlay. Share and save pass the file, the mirror and mute
 * flags and the layout to StoryRenderer. Subscriptions from the fragment editor collect in
 * disposables until onDestroy.
 */
package com.vk.stories.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.vk.attachpicker.widget.TextureVideoView;
import com.vk.cameraui.CameraUI;
import com.vk.core.concurrent.executors.BackgroundExecutor;
import com.vk.core.util.AnimationUtils;
import com.vk.core.util.BitmapUtils;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.im.R;
import com.vk.media.MediaUtils;
import com.vk.media.MediaUtils.MediaInfo;
import com.vk.media.MediaUtils.MediaSize;
import com.vk.stories.StoryRenderer;
import com.vk.stories.StoryLayout;
import com.vk.stories.util.CameraVideoEncoder;
import com.syvitix.android.media.VideoScale;
import com.vk.log.L;
import com.vk.dto.music.StoryMusicInfo;
import com.vk.stories.editor.base.BaseCameraEditorContract;
import com.vk.stories.editor.base.CameraEditorHost;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import xsna.ClipVideoData;
import xsna.ClipsLimits;
import xsna.ClipsVideoSticker;
import xsna.StoryEditorPresenter;

/**
 * Video editor: plays the recorded file in a loop and exports it through the video encoder, with
 * muting and mirroring applied. It hosts a clip's fragment editor ({@link CameraEditorHost}) and is
 * its presenter: the clip ({@link #getClipSticker()}, the recorded file as its one fragment) plays
 * in the editor's preview.
 */
public class VideoCameraEditorView extends BaseCameraEditorView implements CameraEditorHost, StoryEditorPresenter {

    public enum ContentType {
        STORY,
        VIDEO
    }

    /**
     * Set by the recording; applied to the preview's X scale, to the first frame and to both
     * exports.
     */
    private final boolean mirrored;
    private final File videoFile;
    private final ContentType contentType;

    private TextureVideoView videoView;
    private Bitmap videoPreview;
    /**
     * Flipped by the mute button and passed to both exports, so the exported sound follows the
     * preview.
     */
    private boolean muted;
    private final boolean hasAudio;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private ClipsVideoSticker clipSticker;
    /**
     * File the video view currently plays; showClipAt compares against it to avoid reloading the
     * same source.
     */
    private File previewFile;
    private StoryMusicInfo music;
    private final Playback playback = new Playback() {
        @Override
        public void togglePlay() {
            // Toggling is a seek to the current position with the opposite play state.
            ClipsVideoSticker sticker = getClipSticker();
            seekTo(sticker.getCurrentPosition(), !sticker.isPlaying());
        }

        @Override
        public void seekTo(long positionMs, boolean play) {
            ClipsVideoSticker sticker = getClipSticker();
            sticker.seekTo(positionMs);
            // Shows the position the sticker reports after the seek, not positionMs, so the
            // preview follows the sticker.
            showClipAt(sticker.getCurrentPosition());
            if (play) {
                sticker.play();
                if (videoView != null) {
                    videoView.start();
                }
            } else {
                sticker.pause();
                if (videoView != null) {
                    videoView.pause();
                }
            }
        }

        @Override
        public void reload() {
            ClipsVideoSticker sticker = getClipSticker();
            sticker.reloadVideo();
            showClipAt(sticker.getCurrentPosition());
        }

        @Override
        public void applyScale() {
            // Shrinks the preview to PREVIEW_SCALE, 70 percent; resetScale brings it back to full
            // size.
            previewContainer.animate().scaleX(PREVIEW_SCALE).scaleY(PREVIEW_SCALE).start();
        }

        @Override
        public void resetScale() {
            previewContainer.animate().scaleX(1f).scaleY(1f).start();
        }
    };

    private static final float PREVIEW_SCALE = 0.7f;


    public VideoCameraEditorView(Context context, EditorCallback callback, StoryUploadParams uploadParams, File file, boolean mirrored, boolean hasAudio, ContentType contentType, int theme) {
        super(context, callback, uploadParams);
        this.contentType = contentType;
        this.hasAudio = hasAudio;
        this.videoFile = file;
        this.mirrored = mirrored;
        setupEditor(theme);
    }

    @Override
    protected String getEditorType() {
        return "video";
    }

    /** The clip this editor edits: the recorded file as its one fragment, as long as the file plays. */
    public ClipsVideoSticker getClipSticker() {
        // Built once, on first use; if the file gives no media info the fragment has duration 0.
        if (clipSticker == null) {
            MediaInfo info = MediaUtils.getMediaInfo(videoFile.getAbsolutePath());
            long durationMs = info != null ? info.getDurationMs() : 0L;
            List<ClipVideoData> fragments = new ArrayList<>();
            // The whole file is the one fragment: it starts at 0 and ends at its duration, with no
            // filter.
            fragments.add(new ClipVideoData(videoFile, durationMs, 0L, durationMs, 0L, durationMs, com.vk.dto.common.clips.ClipItemFilterType.NONE, null, null));
            clipSticker = new ClipsVideoSticker(getContext(), fragments, ClipsLimits.maxFullDurationMs);
        }
        return clipSticker;
    }

    /** Shows in the preview the file and frame that the clip plays at [positionMs]. */
    private void showClipAt(long positionMs) {
        // For example, 1500 ms into a single-file clip gives (videoFile, 1500): the source stays
        // and the view seeks to 1500.
        Pair<File, Long> position = getClipSticker().filePosition(positionMs);
        // Nothing happens before the view exists or when the sticker maps the position to nothing.
        if (position == null || videoView == null) {
            return;
        }
        if (!position.getFirst().equals(previewFile)) {
            previewFile = position.getFirst();
            videoView.setVideoURI(Uri.fromFile(previewFile));
        }
        // The offset is cut to an int for the view's seek.
        videoView.seekTo(position.getSecond().intValue());
    }

    @Override
    public void updateBottomControls(boolean visible, boolean enabled) {
        bottomPanel.setVisibility(visible ? VISIBLE : GONE);
        muteButton.setEnabled(enabled);
    }

    @Override
    public void onFragmentEditorClosed() {
        bottomPanel.setVisibility(VISIBLE);
        muteButton.setEnabled(true);
        // Restores the bottom panel and mute control that updateBottomControls may have hidden,
        // then shows the main controls.
        onEditorClosed();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public Playback getPlayback() {
        return playback;
    }

    /** The video editor has no music of its own. */
    @Override
    public MusicPlayer getMusicPlayer() {
        return null;
    }

    @Override
    public MusicPanel getMusicPanel() {
        return null;
    }

    /** The preview always fills the screen. */
    @Override
    public boolean isScaledPreview() {
        return false;
    }

    @Override
    public void updateMusic(StoryMusicInfo music) {
        this.music = music;
    }

    /** Another fragment is recorded by the camera, which the editor goes back to. */
    @Override
    public void openCamera(boolean closeEditor) {
        callback.onEditorClose();
    }

    @Override
    public void closeEditor() {
        callback.onEditorClose();
    }

    /** The story now lasts as long as the clip's fragments play. */
    @Override
    public void onTimelineChanged() {
        // Whole seconds, rounded down: 7400 ms is reported as 7.
        analytics.setDuration((int) (getClipSticker().getFullDurationMs() / 1000));
    }

    @Override
    public void switchScreenState(BaseCameraEditorContract.ScreenState from, BaseCameraEditorContract.ScreenState to) {
        // Both panels show only on the main editor screen and hide on every other state.
        int visibility = to == BaseCameraEditorContract.ScreenState.EDITOR_MAIN_SCREEN ? VISIBLE : GONE;
        topPanel.setVisibility(visibility);
        bottomPanel.setVisibility(visibility);
    }

    @Override
    protected void onEditorReady() {
        analytics.setType("video");
        videoView = new TextureVideoView(getContext());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The player's duration in ms becomes whole seconds, e.g. 15300 gives 15.
                analytics.setDuration(mediaPlayer.getDuration() / 1000);
            }
        });

        if (mirrored) {
            // A negative X scale mirrors the picture horizontally to match the recording.
            videoView.setScaleX(-1);
        }
        videoView.setLoop(true);
        videoView.setScaleType(VideoScale.ScaleType.CENTER_CROP);
        videoView.setVideoURI(Uri.fromFile(videoFile));
        // Marks the recorded file as loaded, so a later showClipAt for it only seeks.
        previewFile = videoFile;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked because the delayed start runs 300 ms later.
                if (videoView != null) {
                    videoView.start();
                }
            }
        }, 300);

        previewContainer.addView(videoView);
        muteButton.setVisibility(VISIBLE);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                if (videoView != null) {
                    videoView.setSound(!muted);
                }

                // The icon shows the state after the toggle: unmute while muted, mute while sound
                // plays.
                if (muted) {
                    muteButton.setImageResource(R.drawable.ic_unmute_shadow_48dp);
                } else {
                    muteButton.setImageResource(R.drawable.ic_mute_shadow_48);
                }
            }
        });

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Extracts the first frame off the main thread; the method is synchronized, so a
                // getVideoPreview on another thread waits for it.
                initDrawingViews();
            }
        });
    }

    @Override
    protected void shareStory(final boolean direct) {
        showProgressDelayed(500);

        // The layout is built from the video's own size, read from the file.
        final StoryLayout layout = initActionButtons();
        final float aspectRatio = hasStickers() ? layout.getAspectRatio() : getScreenAspectRatio();

        // The first frame and the overlay are rendered into one file, which then becomes the
        // encoder's output, with the video's mirror and mute settings.
        StoryRenderer.renderToFile(getVideoPreview(), getOverlayBitmap(), layout.getSize())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File outputFile) throws Exception {
                        hideProgress();

                        CameraVideoEncoder.Parameters parameters = StoryRenderer.createVideoEncoderParameters(videoFile, mirrored, aspectRatio, muted, layout);
                        parameters.setOutput(outputFile);

                        callback.onVideoReady(parameters, uploadParams, contentType == ContentType.STORY ? CameraUI.ContentType.STORY : CameraUI.ContentType.VIDEO, direct);
                    }
                });
    }

    @Override
    protected void saveStory() {
        StoryLayout layout = initActionButtons();

        // As in sharing, the ratio comes from the layout only when there are stickers.
        final float aspectRatio = hasStickers() ? layout.getAspectRatio() : getScreenAspectRatio();
        SaveProgressListener listener = new SaveProgressListener(getContext(), true);
        StoryRenderer.saveVideoToGallery(videoFile, mirrored, aspectRatio, muted, layout, listener);
    }

    @Override
    public MediaSize getPreviewSize(float screenAspectRatio) {
        // Before the view exists the default size is used; after that the size is fitted to the
        // video's width and height.
        return videoView != null ? StoryRenderer.getFittedSize(screenAspectRatio, videoView.getVideoWidth(), videoView.getVideoHeight()) : StoryRenderer.getDefaultSize(screenAspectRatio);
    }

    @Override
    public void onEditorClosed() {
        muteButton.setVisibility(VISIBLE);
        downloadButton.setVisibility(VISIBLE);
        actionsPanel.setVisibility(VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed before the player is stopped.
        disposables.dispose();

        if (videoView != null) {
            videoView.stop();
        }
    }

    private StoryLayout initActionButtons() {
        MediaSize mediaSize;
        try {
            mediaSize = MediaUtils.getVideoSize(videoFile.getAbsolutePath(), false);
        } catch (Exception e) {
            L.e("can't get video size from " + videoFile.getAbsolutePath() + " error=" + e);
            // If the size can't be read, a 1080 x 1280 layout is used so the export still has one.
            mediaSize = new MediaSize(1080, 1280);
        }
        return createPreviewBuilder(mediaSize);
    }

    synchronized private void initDrawingViews() {
        // With a missing file or no frame, videoPreview stays as it was; exceptions are only
        // logged.
        if (videoFile != null && videoFile.exists()) {
            try {
                MediaInfo mediaInfo = MediaUtils.getMediaInfo(videoFile.getAbsolutePath());
                if (mediaInfo != null && mediaInfo.getFrame() != null) {
                    MediaSize mediaSize = StoryRenderer.getFittedSize(getScreenAspectRatio(), mediaInfo.getWidth(), mediaInfo.getHeight());
                    // Scaled to the size fitted to the screen, and mirrored like the preview so
                    // the frame matches what was shown.
                    videoPreview = BitmapUtils.scaleBitmap(mediaInfo.getFrame(), mediaSize.getWidth(), mediaSize.getHeight(), mirrored);
                }
            } catch (Exception e) {
                L.e(e);
            }
        }
    }

    private Bitmap getVideoPreview() {
        // Falls back to extracting the frame on the calling thread if the background task hasn't
        // filled it; the result can still be null.
        if (videoPreview == null) {
            initDrawingViews();
        }
        return videoPreview;
    }

    @Override
    public AnimatorSet createShowAnimation(AnimatorSet set) {
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the panels are shown; the mute button keeps the visibility set in
                // onEditorReady.
                AnimationUtils.showViews(topPanel, bottomPanel);
            }
        });
        return super.createShowAnimation(set);
    }
}
