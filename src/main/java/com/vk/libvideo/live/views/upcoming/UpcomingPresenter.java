/*
 * Hands the view the video's title and one display name for its owner, picked once when start is
 * called.
 */
package com.vk.libvideo.live.views.upcoming;

import com.vk.dto.common.VideoFile;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;

/** Tells which stream is coming and whose it is. */
public class UpcomingPresenter implements UpcomingContract.Presenter {
    private final VideoFile videoFile;
    private final UserProfile userProfile;
    private final Group group;
    private final UpcomingContract.View view;

    public UpcomingPresenter(VideoFile videoFile, UserProfile userProfile, Group group, UpcomingContract.View view) {
        this.videoFile = videoFile;
        this.userProfile = userProfile;
        this.group = group;
        this.view = view;
    }

    @Override
    public void start() {
        // The name comes from the user profile if one was given, else from the group, else it is
        // null; videoFile itself must not be null.
        view.bind(videoFile.title, userProfile != null ? userProfile.fullName : group != null ? group.name : null);
    }
}
