/*
 * Search query input methods; getAll builds a fresh array of all four.
 */
package com.vk.search.ui.api;

public enum SearchInputMethod {
    Keyboard,
    GoogleVoice,
    Preset,
    Marusia;

    public static final SearchInputMethod[] getAll() {
        return new SearchInputMethod[]{Keyboard, GoogleVoice, Preset, Marusia};
    }
}
