package com.vk.libvideo.live.views.recommended;

/** Where an ended stream shows what to watch next. */
public interface RecommendedView {
    void setVisible(boolean visible);
}
