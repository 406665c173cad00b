/*
 * Two bitmaps are swapped so the drawing thread reads a finished frame while the next one is
 * decoded. Flags read across threads are volatile, and the native handle is touched only inside
 * synchronized code, so recycle() cannot close it during a decode.
 */
package com.vk.medianative;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Plays an animation file through the native decoder. Each run() (on the decode thread) decodes
 * one frame and asks the listener to redraw and to run it again after the frame's delay; at the
 * end of the file the listener hears onComplete.
 */
public class MediaAnimationPlayer implements Runnable {

    public interface Listener {
        void onPrepared();

        void onRedraw();

        void onDraw(long delay);

        void onComplete();
    }

    private final String path;
    private final int callbackEveryNFrame;
    private final boolean skipLastFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Listener listener;
    private long handle;
    private int width;
    private int height;
    private Bitmap decodeBitmap;
    /**
     * Written only on the decode thread and read by draw(); null until the first frame is decoded.
     */
    private volatile Bitmap renderingBitmap;
    private volatile boolean running;
    private volatile boolean ready;
    /**
     * Once set, prepare() refuses to open the file again.
     */
    private volatile boolean recycled;

    public MediaAnimationPlayer(String path, int callbackEveryNFrame, boolean skipLastFrame) {
        this.path = path;
        this.callbackEveryNFrame = callbackEveryNFrame;
        this.skipLastFrame = skipLastFrame;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isReady() {
        return ready;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public synchronized int getPosition() {
        // 0 before the file is opened and after recycle().
        return handle != 0 ? MediaNative.animationGetPosition(handle) : 0;
    }

    public synchronized void seek(int position) {
        if (handle != 0) {
            MediaNative.animationSeek(handle, position);
        }
    }

    public Bitmap getRenderingBitmap() {
        return renderingBitmap;
    }

    public void draw(Canvas canvas, Rect bounds) {
        // Read once into a local, so a swap during drawing cannot change the bitmap mid-call.
        Bitmap bitmap = renderingBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
    }

    /**
     * Opens the file on first use; false when it can't be played here.
     */
    private boolean prepare() {
        // Opening happens lazily in the first run(), on the decode thread, which is also where
        // onPrepared() is called.
        if (handle != 0) {
            return true;
        }
        if (recycled || path == null || !MediaNative.isMediaSupported()) {
            return false;
        }
        int[] info = new int[3];
        handle = MediaNative.animationOpen(path, callbackEveryNFrame, skipLastFrame, info);
        // A zero handle or a non-positive width or height in info means the file cannot be played.
        if (handle == 0 || info[0] <= 0 || info[1] <= 0) {
            return false;
        }
        width = info[0];
        height = info[1];
        // The first decode target; the second bitmap is created at the first swap.
        decodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ready = true;
        Listener l = listener;
        if (l != null) {
            l.onPrepared();
        }
        return true;
    }

    @Override
    public void run() {
        // Read once so the whole run uses the same listener even if setListener() is called
        // meanwhile.
        Listener l = listener;
        if (!running) {
            return;
        }
        long delay;
        synchronized (this) {
            // A file that cannot be opened ends playback at once, reported as completion.
            if (!prepare()) {
                running = false;
                if (l != null) {
                    l.onComplete();
                }
                return;
            }
            delay = MediaNative.animationDecodeNextFrame(handle, decodeBitmap);
            if (delay >= 0) {
                // The decoded frame becomes the one drawn; the old one is decoded into next.
                Bitmap shown = renderingBitmap;
                renderingBitmap = decodeBitmap;
                decodeBitmap = shown != null ? shown : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }
        // With no listener the frame is still decoded but no next run is asked for.
        if (l == null) {
            return;
        }
        if (delay < 0) {
            running = false;
            l.onComplete();
            return;
        }
        l.onRedraw();
        // onRedraw() may have stopped playback, in which case the next frame is not scheduled.
        if (running) {
            l.onDraw(delay);
        }
    }

    /**
     * Being synchronized, this waits for a decode in progress before closing the handle.
     */
    public synchronized void recycle() {
        running = false;
        ready = false;
        recycled = true;
        if (handle != 0) {
            MediaNative.animationClose(handle);
            handle = 0;
        }
    }
}
