/*
 * Supplies a story editor's drawing and stickers to the story renderer through LayersProvider, in
 * several forms: one flattened overlay bitmap, one layer per sticker and per text, a JSON draft,
 * and the joined sticker texts. Every method reads the editor's views at call time, so results
 * follow the editor as it is at that moment. Photo and background frames are composed through
 * StoryRenderer.compose. The cancelled and paused marks are volatile, so a change made on one
 * thread is seen by a renderer reading them on another.
 */
package com.vk.stories;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vk.attachpicker.stickers.AnimatedSticker;
import com.vk.attachpicker.stickers.Sticker;
import com.vk.attachpicker.stickers.text.TextSticker;
import com.vk.media.MediaParams;
import com.vk.media.MediaSizes;
import com.vk.media.MediaUtils;
import com.vk.media.MediaUtils.MediaSize;
import com.vk.media.entities.EncodingParams;
import com.vk.media.entities.StoryEntity;
import com.vk.media.layers.LayersProvider;
import com.vk.stories.editor.BaseCameraEditorView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsna.EntityText;
import xsna.Layer;
import xsna.PreparedLayers;

/**
 * The layers of a story being rendered for upload. The renderer checks these marks between frames:
 * a cancelled layout stops for good, a paused one waits until it is resumed.
 */
public class StoryLayout implements LayersProvider {

    /** The delay between the frames of an encoded story video, at the encoder's frame rate. */
    private static final int FRAME_DELAY_MS = 1000 / MediaUtils.createEncodingParams(2).fps;

    private final BaseCameraEditorView editor;
    private final MediaSize size;
    private volatile boolean cancelled;
    private volatile boolean paused;

    /**
     * The editor's drawing and stickers, to be rendered at [size] (the editor's own size when
     * null).
     */
    public StoryLayout(BaseCameraEditorView editor, MediaSize size) {
        this.editor = editor;
        // With no size given, the editor's dimensions are clamped to at least 1, because
        // Bitmap.createBitmap rejects a zero width or height, as an editor has before layout.
        this.size = size != null ? size : new MediaSize(Math.max(1, editor.getWidth()), Math.max(1, editor.getHeight()));
    }

    public MediaSize getSize() {
        return size;
    }

    /** The editor's width over its height. */
    public float getAspectRatio() {
        // Before layout the editor's height is 0, so the screen's ratio is used instead of
        // dividing by zero; a 1080x1920 editor gives 0.5625.
        return editor.getHeight() == 0 ? editor.getScreenAspectRatio() : (float) editor.getWidth() / editor.getHeight();
    }

    /** The drawing and the stickers over a transparent picture of the layout's size. */
    public Bitmap createBitmap() {
        return createBitmap(size.getWidth(), size.getHeight());
    }

    private Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (editor.getWidth() > 0 && editor.getHeight() > 0) {
            // Maps editor coordinates onto the bitmap: a 540x960 editor drawn into 1080x1920
            // scales by 2 on both axes. With no editor size the views are drawn unscaled.
            canvas.scale((float) width / editor.getWidth(), (float) height / editor.getHeight());
        }
        // The drawing goes first so that the stickers land over it.
        draw(canvas, editor.getDrawingView());
        draw(canvas, editor.getStickersView());
        return bitmap;
    }

    // The layers of a rendered story (LayersProvider): the editor's drawing and stickers.

    @Override
    public Bitmap drawLayers(StoryEntity story, MediaSizes.Size size) {
        MediaSize frame = new MediaSize(size.width(), size.height());
        Bitmap layers = editor.renderOverlayBitmap(frame);
        // When the editor yields no overlay, the result is null rather than the bare photo.
        return layers == null ? null : StoryRenderer.compose(photoOf(story), layers, frame);
    }

    @Override
    public Triple<Bitmap, MediaSizes.Size, Integer> composePhoto(StoryEntity story, MediaSizes.Size size) {
        Bitmap photo = photoOf(story);
        if (photo == null) {
            return null;
        }
        MediaSize frame = new MediaSize(size.width(), size.height());
        // The overlay may be null here; compose then draws only the photo. The delay is 0 for a
        // still.
        return new Triple<>(StoryRenderer.compose(photo, editor.renderOverlayBitmap(frame), frame), size, 0);
    }

    @Override
    public Triple<Bitmap, MediaSizes.Size, Integer> composeVideo(StoryEntity story, boolean drawLayers, MediaSizes.Size size) {
        // Without layers, the result is still a transparent bitmap of the frame size, so callers
        // always get a picture; the third value is the frame delay.
        Bitmap layers = drawLayers ? createBitmap(size.width(), size.height()) : Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
        return new Triple<>(layers, size, FRAME_DELAY_MS);
    }

    @Override
    public String getMetadata() {
        StringBuilder texts = new StringBuilder();
        for (Sticker sticker : stickers()) {
            if (sticker instanceof TextSticker) {
                // Texts are joined in sticker order with a newline before each after the first:
                // "a" and "b" give "a\nb".
                texts.append(texts.length() > 0 ? "\n" : "").append(((TextSticker) sticker).getText());
            }
        }
        // Null when no text sticker added any characters.
        return texts.length() > 0 ? texts.toString() : null;
    }

    /** The frame's size, whether there is a drawing, and each sticker's kind, place (its matrix) and text. */
    @Override
    public Draft prepareDraft(StoryEntity story, MediaSizes.Size size) {
        try {
            JSONArray items = new JSONArray();
            for (Sticker sticker : stickers()) {
                float[] values = new float[9];
                // getValues fills the nine matrix values row by row, and they are written to the
                // array in that order.
                sticker.getMatrix().getValues(values);
                JSONArray matrix = new JSONArray();
                for (float value : values) {
                    matrix.put((double) value);
                }
                JSONObject item = new JSONObject().put("type", sticker instanceof TextSticker ? "text" : "sticker").put("matrix", matrix);
                if (sticker instanceof TextSticker) {
                    item.put("text", ((TextSticker) sticker).getText());
                }
                items.put(item);
            }
            // True only when a drawing view exists and holds strokes.
            boolean drawing = editor.getDrawingView() != null && !editor.getDrawingView().isEmpty();
            return new Draft(new JSONObject().put("width", size.width()).put("height", size.height()).put("drawing", drawing).put("stickers", items).toString());
        } catch (JSONException e) {
            // Rethrown unchecked, so callers of prepareDraft handle no checked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getLayersWidth() {
        // scaleTo divides by this width.
        return editor.getWidth();
    }

    @Override
    public Bitmap getBackgroundForPreview(EncodingParams params, float currentTime, Bitmap bitmap) {
        // The preview background is the frame center-cropped to the encoding size, with no
        // overlay.
        return bitmap == null ? null : StoryRenderer.compose(bitmap, null, new MediaSize(params.width, params.height));
    }

    /** The frame scaled down sixteen times and back up to fill the video: a blurred backdrop. */
    @Override
    public Bitmap getBlurredBackgroundForRendering(EncodingParams params, float currentTime, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Shrinks by 16 with at least 1 pixel per side (1080x1920 becomes 67x120); compose then
        // stretches it back with bitmap filtering, and that stretch makes the blur.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
        return StoryRenderer.compose(small, null, new MediaSize(params.width, params.height));
    }

    /** The stickers but the texts, each as its own layer; the animated ones only when [addVideoStickerToLayers]. */
    @Override
    public Triple<List<Layer.Entity>, MediaParams.LayerConverter, Float> getStickerLayers(EncodingParams params, boolean addVideoStickerToLayers, MediaParams.LayerConverter bitmapToLayerConverter) {
        List<Layer.Entity> layers = new ArrayList<>();
        for (Sticker sticker : stickers()) {
            // Texts are left to getTextLayers; animated stickers join only when the flag is set.
            if (!(sticker instanceof TextSticker) && (addVideoStickerToLayers || !(sticker instanceof AnimatedSticker))) {
                // Each sticker is drawn on a full editor-sized canvas, so its place survives in
                // the layer.
                layers.add(bitmapToLayerConverter.convert(drawSticker(sticker)));
            }
        }
        return new Triple<>(layers, bitmapToLayerConverter, scaleTo(params));
    }

    @Override
    public Triple<List<EntityText>, MediaParams.LayerConverter, Float> getTextLayers(EncodingParams params, MediaParams.LayerConverter articlesCanvasConverter) {
        List<EntityText> texts = new ArrayList<>();
        for (Sticker sticker : stickers()) {
            if (sticker instanceof TextSticker) {
                texts.add(new EntityText(((TextSticker) sticker).getText(), articlesCanvasConverter.convert(drawSticker(sticker))));
            }
        }
        return new Triple<>(texts, articlesCanvasConverter, scaleTo(params));
    }

    @Override
    public PreparedLayers prepareLayers(EncodingParams params, MediaParams.LayerConverter articlesCanvasConverter) {
        // Animated stickers are included here, and the one converter serves both lists.
        return new PreparedLayers(getStickerLayers(params, true, articlesCanvasConverter).getFirst(), getTextLayers(params, articlesCanvasConverter).getFirst());
    }

    private static Bitmap photoOf(StoryEntity story) {
        // Without a photo, compose draws only the overlay onto a transparent frame.
        return story.photo() != null ? story.photo().bitmap() : null;
    }

    private List<Sticker> stickers() {
        // An empty list when there is no stickers view, so the loops above simply add nothing.
        return editor.getStickersView() != null ? editor.getStickersView().getDrawingStateCopy().getStickers() : new ArrayList<Sticker>();
    }

    /** One sticker, in its place, over a transparent picture of the editor's size. */
    private Bitmap drawSticker(Sticker sticker) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, editor.getWidth()), Math.max(1, editor.getHeight()), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How much the layers grow from the editor's width to the video's. */
    private float scaleTo(EncodingParams params) {
        // A 540-wide editor and a 1080-wide video give 2.0; an unlaid editor gives 1.
        return getLayersWidth() > 0 ? (float) params.width / getLayersWidth() : 1f;
    }

    private static void draw(Canvas canvas, View view) {
        if (view != null) {
            view.draw(canvas);
        }
    }

    public void cancel() {
        // No method clears this mark, so a cancelled layout stays cancelled.
        cancelled = true;
    }

    public void pause() {
        // Reversed by resume; it does not touch the cancelled mark.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPaused() {
        return paused;
    }
}
