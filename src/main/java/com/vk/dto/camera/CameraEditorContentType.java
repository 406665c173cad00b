/*
 * Lists the three kinds of editor content. getAll returns a new array of them in declaration
 * order.
 */
package com.vk.dto.camera;

/**
 * Type of editor content to edit.
 */
public enum CameraEditorContentType {
    STORY,
    MEDIA,
    CLIP,
    ;

    public static final CameraEditorContentType[] getAll() {
        return new CameraEditorContentType[]{
                STORY,
                MEDIA,
                CLIP,
        };
    }
}
