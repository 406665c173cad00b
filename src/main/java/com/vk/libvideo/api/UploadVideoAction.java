/*
 * Two upload actions; allActions returns both in a new array on each call.
 */
package com.vk.libvideo.api;

public enum UploadVideoAction {
    SELECT,
    RECORD;

    public static final UploadVideoAction[] allActions() {
        return new UploadVideoAction[] {SELECT, RECORD};
    }
}
