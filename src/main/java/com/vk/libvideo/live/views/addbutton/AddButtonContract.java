package com.vk.libvideo.live.views.addbutton;

import com.vk.libvideo.live.base.LiveStatNew;

import xsna.ButtonPresenter;
import xsna.PresenterView;

/**
 * The add button of a live stream: befriend the streaming user or follow the streaming group.
 */
public final class AddButtonContract {

    private AddButtonContract() {
    }

    public interface Presenter extends ButtonPresenter {
        void setStat(LiveStatNew stat);

        void setView(PresenterView view);

        void start();
    }

    public interface View extends PresenterView {
    }

    /** What the button offers; the ADDED and FOLLOWED states are done already. */
    public enum State {
        ADD_USER(false),
        ADDED_USER(true),
        FOLLOW_GROUP(false),
        FOLLOWED_GROUP(true),
        /** Nothing to offer: the button goes away. */
        HIDDEN(false);

        private final boolean added;

        State(boolean added) {
            this.added = added;
        }

        public boolean isHidden() {
            return this == HIDDEN;
        }

        public Boolean isAdded() {
            return added;
        }
    }
}
