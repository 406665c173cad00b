/*
 * Declares the wearable link contract: an asynchronous check of whether a supported wearable can
 * be bound (or why not), plus disconnect and a connection query.
 */
package com.vk.wearable.api;

import io.reactivex.rxjava3.core.Single;

public interface WearableManager {

    enum BoundingStatus {
        SUCCESS,
        NO_CONNECTED_DEVICE,
        NO_WEARABLE_COMPANION_APP,
        NO_INSTALLED_APP,
        UNKNOWN_FAIL_REASON
    }

    enum SupportedWearable {
        OHOS
    }

    Single<BoundingStatus> checkBoundingStatus(SupportedWearable supportedWearable);

    void disconnect();

    boolean isConnected();
}
