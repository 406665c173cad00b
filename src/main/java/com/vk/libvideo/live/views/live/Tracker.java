/*
 * Wraps one autoplay object for the current video and drives it on the given player view.
 * setVideoFile picks the autoplay. prepare and play attach it to the player before they act.
 * detach, release and reset undo these steps, each going further than the last. The attached flag
 * keeps attach and detach from running twice on the same autoplay.
 */
package com.vk.libvideo.live.views.live;

import com.vk.dto.common.VideoFile;
import com.vk.libvideo.autoplay.VideoAutoPlay;
import com.vk.libvideo.ui.VideoView;

import autoplay.AutoPlayManager;

/** Plays the live video on the screen's player view through the video's autoplay. */
public class Tracker {
    private final VideoView player;
    private VideoAutoPlay autoPlay;
    private String referrer;
    private boolean attached;

    public Tracker(VideoView player) {
        this.player = player;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setVideoFile(VideoFile videoFile) {
        // Swaps the autoplay only when the video id or owner id differs. The same video keeps its
        // autoplay and its attachment. A new video first detaches the old autoplay, so the next
        // prepare or play attaches the new one.
        if (autoPlay == null || autoPlay.getVideoFile().videoId != videoFile.videoId || !autoPlay.getVideoFile().ownerId.equals(videoFile.ownerId)) {
            detach();
            autoPlay = AutoPlayManager.Companion.getInstance().getAutoPlay(videoFile);
        }
    }

    public boolean isBuffering() {
        return autoPlay != null && autoPlay.isPreparing();
    }

    private void attach() {
        if (autoPlay != null && !attached) {
            autoPlay.attach(referrer != null ? referrer : "live", player.getVideoView(), player.getVideoConfig());
            attached = true;
        }
    }

    public void prepare() {
        attach();
        if (autoPlay != null && !autoPlay.isPrepared()) {
            autoPlay.prepare();
        }
    }

    public void play() {
        attach();
        if (autoPlay != null) {
            autoPlay.play();
        }
    }

    public void pause() {
        if (autoPlay != null) {
            autoPlay.pause();
        }
    }

    public void stop() {
        if (autoPlay != null) {
            autoPlay.stop();
        }
    }

    public void detach() {
        if (autoPlay != null && attached) {
            autoPlay.detach(player.getVideoConfig());
        }
        // Cleared even when there is no autoplay, so a newly fetched autoplay starts unattached.
        attached = false;
    }

    public void release() {
        detach();
        if (autoPlay != null) {
            autoPlay.stop(true);
        }
    }

    /**
     * Unlike release, drops the autoplay, so the next setVideoFile fetches a fresh one.
     */
    public void reset() {
        release();
        autoPlay = null;
    }

    public VideoAutoPlay getAutoPlay() {
        return autoPlay;
    }

    public float getCurrentAlpha() {
        return player.getAlpha();
    }

    public void applyAlpha(float alpha) {
        player.setAlpha(alpha);
    }
}
