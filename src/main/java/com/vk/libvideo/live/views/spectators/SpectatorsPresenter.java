/*
 * Fills the stream header with the title and owner name when built and again on start. Each
 * spectators update then refreshes the count.
 */
package com.vk.libvideo.live.views.spectators;

import com.vk.dto.common.VideoFile;
import com.vk.dto.group.Group;
import com.vk.dto.live.LiveSpectators;
import com.vk.dto.user.UserProfile;
import com.vk.libvideo.live.base.LiveStatNew;

/** Binds the stream's header; the count is the spectators now, or the video's own count before the first poll. */
public class SpectatorsPresenter implements SpectatorsContract.Presenter {
    private final VideoFile videoFile;
    private final UserProfile userProfile;
    private final Group group;
    private final boolean streamer;
    private final SpectatorsContract.View view;
    private LiveStatNew stat;

    public SpectatorsPresenter(VideoFile videoFile, UserProfile userProfile, Group group, boolean streamer, SpectatorsContract.View view) {
        this.videoFile = videoFile;
        this.userProfile = userProfile;
        this.group = group;
        this.streamer = streamer;
        this.view = view;
        // The owner name is the user's full name, else the group's name, else null when neither is
        // given.
        view.bind(videoFile.title, userProfile != null ? userProfile.fullName : group != null ? group.name : null);
    }

    @Override
    public void setStat(LiveStatNew stat) {
        this.stat = stat;
    }

    @Override
    public void setSpectators(LiveSpectators spectators) {
        // Falls back to viewersCount when count is zero or less; count 0 with viewersCount 37
        // shows 37.
        view.setSpectators(spectators.count > 0 ? spectators.count : spectators.viewersCount);
    }

    @Override
    public void start() {
        view.bind(videoFile.title, userProfile != null ? userProfile.fullName : group != null ? group.name : null);
    }
}
