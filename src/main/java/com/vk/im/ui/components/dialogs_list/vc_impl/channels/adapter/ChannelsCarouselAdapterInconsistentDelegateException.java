/*
 * Declares a final CriticalException subtype for the channels carousel adapter; its constructor
 * passes message and cause unchanged to the parent.
 */
package com.vk.im.ui.components.dialogs_list.vc_impl.channels.adapter;

import com.vk.metrics.trackers.CriticalException;

public final class ChannelsCarouselAdapterInconsistentDelegateException extends CriticalException {
    public ChannelsCarouselAdapterInconsistentDelegateException(String message, Throwable cause) {
        super(message, cause);
    }
}
