package com.vk.attachpicker.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.syvitix.android.media.VideoScale;

/**
 * Plays a video on a texture view with MediaPlayer: looped or once, with or without sound, fitted
 * by its scale type.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer player;
    private Surface surface;
    private Uri uri;
    private boolean loop;
    private boolean sound = true;
    private boolean playWhenReady;
    private boolean prepared;
    private VideoScale.ScaleType scaleType = VideoScale.ScaleType.FIT_CENTER;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public void setScaleType(VideoScale.ScaleType scaleType) {
        this.scaleType = scaleType;
        applyScale();
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        release();
        openIfReady();
    }

    public void setSound(boolean sound) {
        this.sound = sound;
        if (player != null) {
            player.setVolume(sound ? 1f : 0f, sound ? 1f : 0f);
        }
    }

    public void start() {
        playWhenReady = true;
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (player != null && prepared) {
            player.pause();
        }
    }

    public void seekTo(int positionMs) {
        if (player != null && prepared) {
            player.seekTo(positionMs);
        }
    }

    public void stop() {
        playWhenReady = false;
        release();
    }

    public int getVideoWidth() {
        return player != null && prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null && prepared ? player.getVideoHeight() : 0;
    }

    private void openIfReady() {
        if (uri == null || surface == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), uri);
        } catch (Exception e) {
            release();
            return;
        }
        player.setSurface(surface);
        player.setLooping(loop);
        player.setVolume(sound ? 1f : 0f, sound ? 1f : 0f);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applyScale();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (playWhenReady) {
                mp.start();
            }
        });
        player.prepareAsync();
    }

    private void applyScale() {
        setTransform(VideoScale.getMatrix(scaleType, getWidth(), getHeight(), getVideoWidth(), getVideoHeight()));
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        openIfReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
