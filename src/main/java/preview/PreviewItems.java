/*
 * Holds, as plain mutable fields, what a preview gets from a cell: its thumbnail, animated and
 * container views, its media entry, and the image's width and height. The outer class only
 * namespaces ItemPreviewInfo and cannot be instantiated.
 */
package preview;

import android.view.View;

import com.vk.mediastore.MediaStoreEntry;

/** What a preview knows of the grid cell it was opened from. */
public final class PreviewItems {
    /**
     * A private constructor, so no PreviewItems instance is ever made.
     */
    private PreviewItems() {
    }

    public static final class ItemPreviewInfo {
        private View thumbView;
        private View animatedView;
        private View containerView;
        private MediaStoreEntry entry;
        /**
         * Width and height stay 0 until they are set.
         */
        private int imageWidth;
        private int imageHeight;

        public View getThumbView() {
            return thumbView;
        }

        public void setThumbView(View thumbView) {
            this.thumbView = thumbView;
        }

        public View getAnimatedView() {
            return animatedView;
        }

        public void setAnimatedView(View animatedView) {
            this.animatedView = animatedView;
        }

        public void setContainerView(View containerView) {
            this.containerView = containerView;
        }

        public MediaStoreEntry getEntry() {
            return entry;
        }

        public void setEntry(MediaStoreEntry entry) {
            this.entry = entry;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }
    }
}
