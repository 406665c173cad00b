package com.vk.im.ui.bridges;

import android.app.Activity;
import android.content.Context;

import com.vk.im.engine.ImEngine;
import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.attaches.AttachDoc;
import com.vk.im.engine.models.dialogs.DialogExt;
import com.vk.im.engine.models.messages.AttachContainer;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.engine.models.messages.PinnedMsg;
import com.vk.im.ui.components.viewcontrollers.input.InputController;
import com.vk.im.ui.media.audio.AudioController;
import com.vk.im.ui.media.playback.MediaController;
import com.vk.navigation.Launcher;

/**
 * What the messenger's screens take from the app around them: its players, theme, stickers,
 * notifications, viewers and calls, beside the navigation of {@link ImBridge}.
 */
public interface ProviderUI extends ImBridge, EventsStorage {

    AudioController getAudioController();

    MediaController getMediaController();

    ThemeBinder getThemeBinder();

    Stickers getStickers();

    InputControllerFactory getInputControllerFactory();

    Notifications getNotifications();

    MsgViewer getMsgViewer();

    AttachOpener getAttachOpener();

    CallsBridge getCallsBridge();

    interface ThemeBinder {
        /** The context themed with the style [theme]. */
        Context wrap(Context context, int theme);
    }

    interface Stickers {
        void preload();

        boolean isAnimationEnabled();

        boolean hasPack(int packId);

        void openPack(Activity activity, int packId);
    }

    interface InputControllerFactory {
        InputController create(ImEngine engine, ProviderUI uiProvider, Launcher launcher, int dialogId);
    }

    interface Notifications {
        /** Removes the shown notifications of the dialog [dialogId]. */
        void cancelForDialog(Context context, int dialogId);
    }

    /** Shows a single message over the chat. */
    interface MsgViewer {
        boolean isShown(Activity activity);

        void close(Activity activity);

        void openPinnedMsg(Activity activity, PinnedMsg msg, DialogExt dialog);

        void openNestedMsg(Activity activity, NestedMsg msg, DialogExt dialog);
    }

    interface AttachOpener {
        void open(Activity activity, Attach attach, AttachContainer container);

        void openDoc(Activity activity, AttachDoc doc);
    }

    interface CallsBridge {
        void startCall(Activity activity, int peerId, String source, boolean video);
    }
}
