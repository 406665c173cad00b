package com.vk.libvideo.live.views.spectators;

import com.vk.dto.live.LiveSpectators;
import com.vk.libvideo.live.base.LiveStatNew;

/** The stream's header: its title, whose it is and how many watch it. */
public final class SpectatorsContract {
    private SpectatorsContract() {
    }

    public interface Presenter {
        void setStat(LiveStatNew stat);

        void setSpectators(LiveSpectators spectators);

        void start();
    }

    public interface View {
        void setPresenter(Presenter presenter);

        void bind(String title, String ownerName);

        void setSpectators(int count);
    }
}
