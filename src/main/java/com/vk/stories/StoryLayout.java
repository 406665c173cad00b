package com.vk.stories;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vk.media.MediaUtils.MediaSize;
import com.vk.stories.editor.BaseCameraEditorView;

/**
 * The layers of a story being rendered for upload. The renderer checks these marks between frames:
 * a cancelled layout stops for good, a paused one waits until it is resumed.
 */
public class StoryLayout {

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
        this.size = size != null ? size : new MediaSize(Math.max(1, editor.getWidth()), Math.max(1, editor.getHeight()));
    }

    public MediaSize getSize() {
        return size;
    }

    /** The editor's width over its height. */
    public float getAspectRatio() {
        return editor.getHeight() == 0 ? editor.getScreenAspectRatio() : (float) editor.getWidth() / editor.getHeight();
    }

    /** The drawing and the stickers over a transparent picture of the layout's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (editor.getWidth() > 0 && editor.getHeight() > 0) {
            canvas.scale((float) size.getWidth() / editor.getWidth(), (float) size.getHeight() / editor.getHeight());
        }
        draw(canvas, editor.getDrawingView());
        draw(canvas, editor.getStickersView());
        return bitmap;
    }

    private static void draw(Canvas canvas, View view) {
        if (view != null) {
            view.draw(canvas);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void pause() {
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
