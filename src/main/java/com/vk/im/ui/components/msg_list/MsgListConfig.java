/*
 * Immutable settings for a message list, made only through Builder: each setter stores one value
 * and returns the builder for chaining, and build copies them all into final fields. build checks
 * only that an engine was set; every other reference may stay null.
 */
package com.vk.im.ui.components.msg_list;

import com.vk.im.engine.ImEngine;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.ui.bridges.ProviderUI;
import com.vk.im.ui.media.audio.AudioController;
import com.vk.im.ui.media.playback.MediaController;
import com.vk.navigation.Launcher;

/**
 * What a chat's message list is made with: the engine it loads and sends through, the screen's
 * launcher and bridges, the dialog, and how the list behaves (page size, selection, swipe to
 * reply, unread bar).
 */
public class MsgListConfig {
    public final Launcher navigator;
    public final ImEngine engine;
    public final ProviderUI uiProvider;
    public final AudioController audioController;
    public final MediaController mediaController;
    public final Dialog dialog;
    public final boolean highlight;
    public final String ref;
    public final String refSource;
    public final String entryPoint;
    /** How many messages fit on the screen at once. */
    public final int visibleMsgsCount;
    /** How many messages a page loads. */
    public final int limit;
    public final boolean selectionEnabled;
    public final boolean swipeToReplyEnabled;
    public final boolean unreadBarEnabled;

    /**
     * Private, so Builder is the only way to make one; values are copied once, so later builder
     * calls do not change a config already built.
     */
    private MsgListConfig(Builder b) {
        navigator = b.navigator;
        engine = b.engine;
        uiProvider = b.uiProvider;
        audioController = b.audioController;
        mediaController = b.mediaController;
        // The dialog is not checked and may be null.
        dialog = b.dialog;
        highlight = b.highlight;
        ref = b.ref;
        refSource = b.refSource;
        entryPoint = b.entryPoint;
        visibleMsgsCount = b.visibleMsgsCount;
        limit = b.limit;
        selectionEnabled = b.selectionEnabled;
        swipeToReplyEnabled = b.swipeToReplyEnabled;
        unreadBarEnabled = b.unreadBarEnabled;
    }

    public static class Builder {
        private Launcher navigator;
        private ImEngine engine;
        private ProviderUI uiProvider;
        private AudioController audioController;
        private MediaController mediaController;
        private Dialog dialog;
        private boolean highlight;
        /**
         * Defaults when unset: ref and refSource empty, entryPoint "unknown", limit 50;
         * visibleMsgsCount stays 0 and the three feature flags false.
         */
        private String ref = "";
        private String refSource = "";
        private String entryPoint = "unknown";
        private int visibleMsgsCount;
        private int limit = 50;
        private boolean selectionEnabled;
        private boolean swipeToReplyEnabled;
        private boolean unreadBarEnabled;

        public Builder setNavigator(Launcher navigator) {
            this.navigator = navigator;
            return this;
        }

        public Builder setEngine(ImEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder setUiProvider(ProviderUI uiProvider) {
            this.uiProvider = uiProvider;
            return this;
        }

        public Builder setAudioController(AudioController audioController) {
            this.audioController = audioController;
            return this;
        }

        public Builder setMediaController(MediaController mediaController) {
            this.mediaController = mediaController;
            return this;
        }

        public Builder setDialog(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setHighlight(boolean highlight) {
            this.highlight = highlight;
            return this;
        }

        /**
         * The three refs are set together, so passing null for one of them replaces its default
         * with null.
         */
        public Builder setRefs(String ref, String refSource, String entryPoint) {
            this.ref = ref;
            this.refSource = refSource;
            this.entryPoint = entryPoint;
            return this;
        }

        /**
         * Stored as given, with no range check; left unset it is 0.
         */
        public Builder setVisibleMsgsCount(int visibleMsgsCount) {
            this.visibleMsgsCount = visibleMsgsCount;
            return this;
        }

        /**
         * No range check: a zero or negative limit is stored as given and replaces the default of
         * 50.
         */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setSelectionEnabled(boolean selectionEnabled) {
            this.selectionEnabled = selectionEnabled;
            return this;
        }

        public Builder setSwipeToReplyEnabled(boolean swipeToReplyEnabled) {
            this.swipeToReplyEnabled = swipeToReplyEnabled;
            return this;
        }

        public Builder setUnreadBarEnabled(boolean unreadBarEnabled) {
            this.unreadBarEnabled = unreadBarEnabled;
            return this;
        }

        /**
         * Fails with IllegalStateException when no engine was set; otherwise the same builder can
         * build several configs, each a snapshot of its values then.
         */
        public MsgListConfig build() {
            if (engine == null) {
                throw new IllegalStateException("engine is not set");
            }
            return new MsgListConfig(this);
        }
    }
}
