package com.vk.media.frame.params;

import com.vk.media.utils.MediaSize;

/** What a render pass is given: the camera frame to draw and the size to draw it at. */
public final class RenderParams {
    public final Settings settings = new Settings();

    public static final class Settings {
        private boolean enabled;
        private byte[] frame;
        private int width;
        private int height;
        private MediaSize outputSize;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /** An NV21 frame of width by height. */
        public void setFrame(byte[] frame, int width, int height) {
            this.frame = frame;
            this.width = width;
            this.height = height;
        }

        public byte[] getFrame() {
            return frame;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public MediaSize getOutputSize() {
            return outputSize;
        }

        public void setOutputSize(MediaSize outputSize) {
            this.outputSize = outputSize;
        }
    }
}
