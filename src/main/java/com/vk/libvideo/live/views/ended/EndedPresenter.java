/*
 * Fills the ended view with the video's title and owner name on start, and shows the
 * recommendations view when one was set by then. onCloseClick forwards to the player listener. The
 * setters need to run before start, because start reads recommendedView only once.
 */
package com.vk.libvideo.live.views.ended;

import com.vk.dto.common.VideoFile;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;
import com.vk.libvideo.live.LivePlayerListener;
import com.vk.libvideo.live.base.LiveStatNew;
import com.vk.libvideo.live.views.recommended.RecommendedView;

/** Tells which stream ended and whose it was; its close hands over to the player's host. */
public class EndedPresenter implements EndedContract.Presenter {
    private final VideoFile videoFile;
    private final UserProfile userProfile;
    private final Group group;
    private final EndedContract.View view;
    private RecommendedView recommendedView;
    private LiveStatNew stat;
    private boolean commentsEnabled;
    private LivePlayerListener playerListener;

    public EndedPresenter(VideoFile videoFile, UserProfile userProfile, Group group, EndedContract.View view) {
        this.videoFile = videoFile;
        this.userProfile = userProfile;
        this.group = group;
        this.view = view;
    }

    @Override
    public void setRecommendedView(RecommendedView view) {
        recommendedView = view;
    }

    @Override
    public void setStat(LiveStatNew stat) {
        this.stat = stat;
    }

    @Override
    public void setCommentsEnabled(boolean enabled) {
        commentsEnabled = enabled;
    }

    @Override
    public void setPlayerListener(LivePlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public void start() {
        // The name comes from the profile first, then from the group, and is null when both are
        // missing.
        view.bind(videoFile.title, userProfile != null ? userProfile.fullName : group != null ? group.name : null);
        if (recommendedView != null) {
            recommendedView.setVisible(true);
        }
    }

    @Override
    public void onCloseClick() {
        // Without a player listener, the close click does nothing.
        if (playerListener != null) {
            playerListener.close();
        }
    }
}
