/*
 * Declares the contract for a gallery picker: a listener for cancel, clip-selected and
 * clip-removed events by URI, plus the current and default media types.
 */
package com.vk.media.ok;

public interface IClipsGalleryPicker {
    void setListener(GalleryListener listener);
    void setMediaType(MediaType mediaType);
    void setDefaultMediaType(MediaType mediaType);

    enum MediaType {
        PHOTO,
        VIDEO,
        PHOTO_AND_VIDEO
    }

    interface GalleryListener {
        void onCancel();

        void onClipSelected(String uri);

        void onClipRemoved(String uri);
    }
}
