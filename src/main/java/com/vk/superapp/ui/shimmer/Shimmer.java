package com.vk.superapp.ui.shimmer;

/**
 * The look of a shimmer of the super app's placeholders; its builders are the library's.
 */
public final class Shimmer {
    private Shimmer() {
    }

    public static class ColorHighlightBuilder extends com.facebook.shimmer.Shimmer.ColorHighlightBuilder {
    }
}
