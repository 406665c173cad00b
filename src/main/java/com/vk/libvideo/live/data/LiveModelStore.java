package com.vk.libvideo.live.data;

import com.vk.dto.live.LiveEventModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** The live streams' state changes (ended, stopped) for whoever follows them across screens. */
public class LiveModelStore {
    private static final LiveModelStore INSTANCE = new LiveModelStore();

    private final PublishSubject<LiveEventModel> updates = PublishSubject.create();

    public static LiveModelStore getInstance() {
        return INSTANCE;
    }

    public void update(LiveEventModel event) {
        updates.onNext(event);
    }

    public Observable<LiveEventModel> updates() {
        return updates;
    }
}
