/*
 * One ref constant holding a string value, which allRefs lists and getValue returns.
 */
package com.vk.libvideo.api;

public enum VideoRef {
    CREATE_NEW_ALBUM("create_new_album");
    private final String value;

    VideoRef(String value) {
        this.value = value;
    }

    public static final VideoRef[] allRefs() {
        return new VideoRef[] { CREATE_NEW_ALBUM };
    }

    /**
     * For CREATE_NEW_ALBUM this yields create_new_album.
     */
    public final String getValue() {
        return this.value;
    }
}
