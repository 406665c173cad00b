package com.vk.stories;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vk.core.files.FileUtils;
import com.vk.media.MediaUtils.MediaSize;
import com.vk.stories.util.CameraVideoEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Renders a story's picture: the captured media with the editor's overlay, at the story's size;
 * a story with animated stickers is handed to the video encoder instead.
 */
public final class StoryRenderer {

    private static final int STORY_WIDTH = 1080;

    private StoryRenderer() {
    }

    /** The image in [file], or null when it can't be decoded. */
    public static Bitmap decodeBitmap(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** A story 1080 wide whose height keeps the screen's aspect ratio. */
    public static MediaSize getDefaultSize(float aspectRatio) {
        return sizeOf(STORY_WIDTH, aspectRatio);
    }

    /** The media's width (at most 1080) with the height that keeps the screen's aspect ratio. */
    public static MediaSize getFittedSize(float aspectRatio, int width, int height) {
        if (width <= 0 || height <= 0) {
            return getDefaultSize(aspectRatio);
        }
        return sizeOf(Math.min(width, STORY_WIDTH), aspectRatio);
    }

    private static MediaSize sizeOf(int width, float aspectRatio) {
        float ratio = aspectRatio > 0 ? aspectRatio : 9f / 16f;
        return new MediaSize(width & ~1, Math.round(width / ratio) & ~1);
    }

    /** The background, turned left to right when [mirrored]. */
    public static Bitmap prepareBackground(Bitmap background, boolean mirrored) {
        if (!mirrored) {
            return background;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(-1f, 1f);
        return Bitmap.createBitmap(background, 0, 0, background.getWidth(), background.getHeight(), matrix, true);
    }

    /** The background cropped to fill [size] with the overlay (if any) over it, as a JPEG file. */
    public static Observable<File> renderToFile(final Bitmap background, final Bitmap overlay, final MediaSize size) {
        return Observable.fromCallable(() -> writeJpeg(compose(background, overlay, size)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** As renderToFile, at the story's size for a story, else at the photo's own size. */
    public static Observable<File> renderPhotoToFile(Bitmap background, Bitmap overlay, MediaSize storySize, boolean forStory) {
        MediaSize size = forStory ? storySize : new MediaSize(background.getWidth(), background.getHeight());
        return renderToFile(background, overlay, size);
    }

    /**
     * Encoder parameters of a photo story with animated stickers: the photo with the layout's
     * drawing and stickers is the still the encoder turns into a video, and the layout is
     * registered so that its upload can be paused and cancelled.
     */
    public static CameraVideoEncoder.Parameters createPhotoEncoderParameters(Bitmap background, float aspectRatio, StoryLayout layout) throws IOException {
        MediaSize size = getFittedSize(aspectRatio, background.getWidth(), background.getHeight());
        File still = writeJpeg(compose(background, layout.createBitmap(), size));
        return new CameraVideoEncoder.Parameters(still).setFilterId(StoriesController.getUploadRegistry().addItem(layout));
    }

    /** Encoder parameters of a recorded clip, with its layout registered when it has one. */
    public static CameraVideoEncoder.Parameters createVideoEncoderParameters(File video, boolean mirrored, float aspectRatio, boolean muted, StoryLayout layout) {
        return new CameraVideoEncoder.Parameters(video)
                .setMirrored(mirrored)
                .setFilterId(layout != null ? StoriesController.getUploadRegistry().addItem(layout) : -1);
    }

    /** Encodes the photo with its animated stickers into a video; the listener saves it to the gallery. */
    public static void savePhotoToGallery(Bitmap background, float aspectRatio, StoryLayout layout, CameraVideoEncoder.NoOpEncoderListener listener) {
        try {
            CameraVideoEncoder.Parameters parameters = createPhotoEncoderParameters(prepareBackground(background, false), aspectRatio, layout);
            listener.onStarted(CameraVideoEncoder.start(parameters, listener));
        } catch (IOException e) {
            listener.onError(e);
        }
    }

    /** Encodes the clip with its layout; the listener saves it to the gallery. */
    public static void saveVideoToGallery(File video, boolean mirrored, float aspectRatio, boolean muted, StoryLayout layout, CameraVideoEncoder.NoOpEncoderListener listener) {
        CameraVideoEncoder.Parameters parameters = createVideoEncoderParameters(video, mirrored, aspectRatio, muted, layout);
        listener.onStarted(CameraVideoEncoder.start(parameters, listener));
    }

    static Bitmap compose(Bitmap background, Bitmap overlay, MediaSize size) {
        Bitmap result = Bitmap.createBitmap(Math.max(1, size.getWidth()), Math.max(1, size.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (background != null) {
            canvas.drawBitmap(background, centerCrop(background.getWidth(), background.getHeight(), result.getWidth(), result.getHeight()), new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        return result;
    }

    private static Rect centerCrop(int width, int height, int targetWidth, int targetHeight) {
        float scale = Math.min((float) width / targetWidth, (float) height / targetHeight);
        int w = Math.round(targetWidth * scale);
        int h = Math.round(targetHeight * scale);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private static File writeJpeg(Bitmap bitmap) throws IOException {
        File file = FileUtils.createTempFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
