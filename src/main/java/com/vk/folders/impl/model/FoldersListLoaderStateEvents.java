/*
 * Declares a stream of folder-list loader states: idle, loading started and loading finished.
 */
package com.vk.folders.impl.model;

import io.reactivex.rxjava3.core.Observable;

public interface FoldersListLoaderStateEvents {
    enum LoaderStateEvent {
        None,
        StartedLoading,
        LoadingFinished
    }

    Observable<LoaderStateEvent> observeLoaderState();
}
