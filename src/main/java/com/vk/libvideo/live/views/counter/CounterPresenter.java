/*
 * Shows the comment count: start seeds it from the video's commentsCount, and each event then adds
 * one.
 */
package com.vk.libvideo.live.views.counter;

import com.vk.dto.common.VideoFile;
import com.vk.dto.live.LiveEventModel;

/** Counts the stream's comments, from the video's count on. */
public class CounterPresenter implements CounterContract.Presenter {
    private final VideoFile videoFile;
    private final CounterContract.View view;
    private int count;

    public CounterPresenter(VideoFile videoFile, CounterContract.View view) {
        this.videoFile = videoFile;
        this.view = view;
    }

    @Override
    public void start() {
        // start resets the count, so calling it again drops the events counted so far.
        count = videoFile.commentsCount;
        view.setCount(count);
    }

    @Override
    public void onEvent(LiveEventModel event) {
        // Every event counts, whatever its id or content. For example, 10 from the video plus
        // three events shows 13.
        view.setCount(++count);
    }
}
