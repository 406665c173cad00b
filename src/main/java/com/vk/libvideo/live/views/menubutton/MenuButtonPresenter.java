/*
 * Stores the video, owners and settings passed in, and on start decides only the button's
 * visibility from the compact flag.
 */
package com.vk.libvideo.live.views.menubutton;

import com.vk.dto.common.VideoFile;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;
import com.vk.libvideo.live.LivePlayerListener;
import com.vk.libvideo.live.base.LiveStatNew;

/** Shows the menu button except in the compact screen. */
public class MenuButtonPresenter implements MenuButtonContract.Presenter {
    private final VideoFile videoFile;
    private final UserProfile userProfile;
    private final Group group;
    private final UserProfile currentUser;
    private final MenuButtonContract.View view;
    private LiveStatNew stat;
    private int displayMode;
    private LivePlayerListener playerListener;
    private boolean compactMode;

    public MenuButtonPresenter(VideoFile videoFile, UserProfile userProfile, Group group, UserProfile currentUser, MenuButtonContract.View view) {
        this.videoFile = videoFile;
        this.userProfile = userProfile;
        this.group = group;
        this.currentUser = currentUser;
        this.view = view;
    }

    @Override
    public void setStat(LiveStatNew stat) {
        this.stat = stat;
    }

    @Override
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    @Override
    public void setPlayerListener(LivePlayerListener listener) {
        playerListener = listener;
    }

    /**
     * Only read in start, so it must be set before start to take effect. Changing it later does
     * nothing until start runs again.
     */
    @Override
    public void setCompactMode(boolean compact) {
        compactMode = compact;
    }

    @Override
    public void start() {
        // Compact mode hides the button and any other state shows it; the display mode plays no
        // part here.
        view.setVisible(!compactMode);
    }
}
