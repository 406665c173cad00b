/*
 * Passes the spectator count from each update straight to the overlay view.
 */
package com.vk.libvideo.live.views.overlay;

import com.vk.dto.live.LiveSpectators;
import com.vk.dto.video.VideoOwner;
import com.vk.libvideo.live.views.live.LiveContract;

/** Shows the stream's spectators on its overlay. */
public class OverlayPresenter implements OverlayContract.Presenter {
    private final VideoOwner owner;
    private final LiveContract.Presenter livePresenter;
    private final OverlayContract.View view;

    public OverlayPresenter(VideoOwner owner, LiveContract.Presenter livePresenter, OverlayContract.View view) {
        this.owner = owner;
        this.livePresenter = livePresenter;
        this.view = view;
    }

    @Override
    public void setSpectators(LiveSpectators spectators) {
        // Only the count field is read, and spectators is dereferenced, so a null update throws.
        view.setSpectators(spectators.count);
    }
}
