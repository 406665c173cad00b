/*
 * Receives the result of initializing the YouTube host for one VideoFile and feeds it into
 * VideoYoutubeFragment through that class's static helpers. On success it stores the player, calls
 * b(8) on it and registers a new PlayerEventListener through a(). It then loads the video unless z
 * is true, plays it if it is not already playing, hides the branding, and calls d(true) in
 * landscape. On failure it clears the stored player and then either shows a dialog built from the
 * result, whose cancel goes through InitDialogCancelListener, or reports the result name and opens
 * the embed fragment.
 */
package com.vk.libvideo.embedded_players.ui.fragments;

import android.app.Dialog;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.vk.dto.common.VideoFile;

import xsna.oqt;
import xsna.p79;

public class PlayerInitListener implements YouTubePlayer.a {
    public final VideoYoutubeFragment fragment;
    public final VideoFile file;

    public PlayerInitListener(VideoYoutubeFragment fragment, VideoFile file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void a(YouTubePlayer.c c, YouTubePlayer youTubePlayer, boolean z) {
        VideoYoutubeFragment.setYouTubePlayer(this.fragment, youTubePlayer);
        VideoYoutubeFragment.getYouTubePlayer(this.fragment).b(8);
        VideoYoutubeFragment.getYouTubePlayer(this.fragment).a(this.fragment.new PlayerEventListener());
        if(!z) {
            VideoYoutubeFragment.loadPlayerVideo(this.fragment, this.file);
        }
        if(!VideoYoutubeFragment.getYouTubePlayer(this.fragment).isPlaying()) {
            VideoYoutubeFragment.getYouTubePlayer(this.fragment).play();
        }
        VideoYoutubeFragment.hideYoutubeLogo(this.fragment);
        if(VideoYoutubeFragment.isLandscapeOrientation(this.fragment)) {
            VideoYoutubeFragment.getYouTubePlayer(this.fragment).d(true);
        }
    }

    @Override
    public void b(YouTubePlayer.c c, YouTubeInitializationResult youTubeInitializationResult) {
        VideoYoutubeFragment.setYouTubePlayer(this.fragment, null);
        // requireActivity and requireContext below would throw on a detached fragment, so a late
        // failure callback only clears the player.
        if(!this.fragment.isAdded()) {
            return;
        }
        if(youTubeInitializationResult.b()) {
            Dialog errorDialog = youTubeInitializationResult.a(this.fragment.requireActivity(), 1001, new InitDialogCancelListener(this));
            if(errorDialog != null) {
                errorDialog.show();
                return;
            }
            return;
        }
        p79.T(this.fragment.requireContext(), this.fragment.getString(oqt.a) + ": " + youTubeInitializationResult.name());
        VideoYoutubeFragment.openEmbedPlayer(this.fragment, this.file);
    }
}
