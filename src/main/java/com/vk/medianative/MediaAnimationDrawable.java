/*
 * Wraps a native animation player as a drawable that decodes frames on its own background thread
 * and redraws on the main thread. Player callbacks post preparation and redraw notices to the main
 * looper. Each drawn frame re-queues the player itself on the decode thread after a delay. start
 * posts the first run, stop drops any pending one, and draw lets the player paint into the bounds.
 */
package com.vk.medianative;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

public class MediaAnimationDrawable extends BitmapDrawable implements Animatable {
    /**
     * Each instance owns one decode thread, which is quit when the object is finalized.
     */
    private final HandlerThread decodeThread = new HandlerThread("MediaAnimationDrawableThread");
    private final Handler mainHandler;
    private final MediaAnimationPlayer player;
    private final Handler playerHandler;
    private final Runnable invalidateRunnable;
    private final Runnable preparedRunnable;

    private Callback readyCallback;

    private MediaAnimationDrawable(final String path, final int callback_every_n_frame, final boolean skip_last_frame) {
        // A 1x1 placeholder bitmap satisfies BitmapDrawable until the player supplies frames.
        super(Resources.getSystem(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        mainHandler = new Handler(Looper.getMainLooper());
        invalidateRunnable = new Runnable() {
            @Override
            public void run() {
                MediaAnimationDrawable.this.invalidateSelf();
            }
        };
        preparedRunnable = new Runnable() {
            @Override
            public void run() {
                if (readyCallback != null) {
                    readyCallback.onPrepared(MediaAnimationDrawable.this);
                }
            }
        };
        player = new MediaAnimationPlayer(path, callback_every_n_frame, skip_last_frame);
        // Listener methods may run off the main thread, so UI work goes through mainHandler and
        // frame scheduling through playerHandler.
        player.setListener(new MediaAnimationPlayer.Listener() {
            @Override
            public void onPrepared() {
                mainHandler.post(preparedRunnable);
            }

            @Override
            public void onRedraw() {
                mainHandler.post(invalidateRunnable);
            }

            @Override
            public void onDraw(long delay) {
                // The player is the Runnable: each frame queues the next run after delay
                // milliseconds, which keeps playback going without a loop.
                playerHandler.postDelayed(player, delay);
            }

            @Override
            public void onComplete() {
                playerHandler.removeCallbacks(player);
            }
        });

        if (decodeThread.getState() == Thread.State.NEW) {
            decodeThread.start();
        }
        // getLooper blocks until the started thread has prepared its looper, so the thread must be
        // started before this line.
        playerHandler = new Handler(decodeThread.getLooper());
    }

    public MediaAnimationDrawable(String path) {
        this(path, true);
    }

    public MediaAnimationDrawable(String path, boolean skip_last_frame) {
        // When no frame interval is given, -1 is passed as callback_every_n_frame.
        this(path, -1, skip_last_frame);
    }

    @Override
    public int getIntrinsicHeight() {
        return player.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return player.getWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The placeholder bitmap is drawn first, then the player paints its frame into the bounds.
        player.draw(canvas, getBounds());
    }

    @Override
    public void start() {
        if (!player.isRunning()) {
            player.start();
            // Only the first run is posted here; onDraw queues the later ones, and the isRunning
            // check avoids a second chain.
            playerHandler.post(player);
        }
    }

    public boolean isValid() {
        // Valid means the player holds a non-empty path.
        return !TextUtils.isEmpty(player.getPath());
    }

    public int getPosition() {
        return player.getPosition();
    }

    public void seek(final int position) {
        player.seek(position);
    }

    public Bitmap getRenderingBitmap() {
        return player.getRenderingBitmap();
    }

    @Override
    protected void finalize() throws Throwable {
        recycle();

        if (decodeThread.isAlive()) {
            decodeThread.quitSafely();
        }
        super.finalize();
    }

    @Override
    public void stop() {
        player.stop();
        // Removing the queued run ends the onDraw chain even if a frame was pending.
        playerHandler.removeCallbacks(player);
    }

    @Override
    public boolean isRunning() {
        return player.isRunning();
    }

    public boolean isReady() {
        return player.isReady();
    }

    public void setReadyCallback(Callback callback) {
        this.readyCallback = callback;
    }

    public void recycle() {
        player.recycle();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public interface Callback {
        void onPrepared(MediaAnimationDrawable drawable);
    }

}
