package com.vk.api.base;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

/**
 * Receives the outcome of a request run with ApiRequest.execute(), on the main thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onError(VKApiExecutionException error);
}
