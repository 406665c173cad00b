/*
 * Computes the stat panel's numbers once, on start, from the counts passed in and the owner's
 * video.
 */
package com.vk.libvideo.live.views.stat;

import com.vk.dto.live.LiveSpectators;
import com.vk.dto.video.VideoOwner;

/** Shows the stream's spectators, views and the clicks on its action link. */
public class StatPresenter implements StatContract.Presenter {
    private final VideoOwner owner;
    private final boolean live;
    private final int spectators;
    private final int views;
    private final int clickCount;
    private final LiveSpectators current;
    private final StatContract.View view;

    public StatPresenter(VideoOwner owner, boolean live, int spectators, int views, int clickCount, LiveSpectators current, StatContract.View view) {
        this.owner = owner;
        this.live = live;
        this.spectators = spectators;
        this.views = views;
        this.clickCount = clickCount;
        this.current = current;
        this.view = view;
    }

    @Override
    public void start() {
        // The live count comes from the current spectators, else the video's viewersCount, else
        // the passed spectators. The panel shows the larger of it and spectators, so current.count
        // 120 with spectators 150 shows 150.
        int now = current != null ? current.count : owner.videoFile != null ? owner.videoFile.viewersCount : spectators;
        // Views take the larger of the video's count and the passed count when the owner has a
        // video; clicks pass through unchanged.
        view.bind(Math.max(now, spectators), owner.videoFile != null ? Math.max(owner.videoFile.views, views) : views, clickCount);
    }
}
