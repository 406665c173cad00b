package com.vk.folders.impl.model;

import xsna.lno;

/**
 * A stream of loading-state changes for the folders list.
 */
public interface FoldersListLoaderStateEvents {
    enum LoaderStateEvent {
        None,
        StartedLoading,
        LoadingFinished
    }

    /**
     * Emits LoaderStateEvent values as loading starts and finishes.
     */
    lno<LoaderStateEvent> observeLoaderState();
}
