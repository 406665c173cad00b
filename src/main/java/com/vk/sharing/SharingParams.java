package com.vk.sharing;

/** The text a share starts with, sent along with the shared object. */
public final class SharingParams {
    public final String text;

    public SharingParams(String text) {
        this.text = text == null ? "" : text;
    }
}
