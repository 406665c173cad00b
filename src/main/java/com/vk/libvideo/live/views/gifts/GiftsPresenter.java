/*
 * On start, shows the gifts unless the current user owns the video. close hides them.
 */
package com.vk.libvideo.live.views.gifts;

import com.vk.dto.common.VideoFile;
import com.vk.dto.user.UserProfile;
import com.vk.libvideo.live.base.LiveStatNew;

/** Offers the gifts while the stream is live, to a viewer who is not its streamer. */
public class GiftsPresenter implements GiftsContract.Presenter {
    private final VideoFile videoFile;
    private final UserProfile currentUser;
    private final GiftsContract.View view;
    private LiveStatNew stat;

    public GiftsPresenter(VideoFile videoFile, UserProfile currentUser, GiftsContract.View view) {
        this.videoFile = videoFile;
        this.currentUser = currentUser;
        this.view = view;
    }

    @Override
    public void setStat(LiveStatNew stat) {
        this.stat = stat;
    }

    @Override
    public void start() {
        // With no current user the gifts show. Otherwise the user's uid is compared with the
        // video's ownerId through equals.
        view.setVisible(currentUser == null || !currentUser.uid.equals(videoFile.ownerId));
    }

    @Override
    public void close() {
        view.setVisible(false);
    }
}
