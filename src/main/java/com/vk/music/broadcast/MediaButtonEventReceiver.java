/*
 * Turns media-button broadcasts into calls on the shared player model. Only key-down events are
 * handled, and each key code maps to one player call. The headset hook key uses a shared
 * timestamp, so a second press within 500 ms skips to the next track instead of toggling playback.
 */
package com.vk.music.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.vk.music.common.MusicServiceLocator;
import com.vk.music.player.PlayerModel;

public class MediaButtonEventReceiver extends BroadcastReceiver {

    private PlayerModel player = MusicServiceLocator.Provider.instance.get();
    /**
     * Static, so the double-click window is shared by all receiver instances; 0 means no pending
     * first press.
     */
    private static long lastClickTime = 0;

    /**
     * A press more than 500 ms after the stored time stores the current uptime and returns false.
     * A press inside the window resets the time to 0 and returns true, so a third quick press
     * starts a new pair. Example: presses at uptime 1000 and 1300 ms give false, then true.
     */
    public static boolean isDoubleClick() {
        if (SystemClock.uptimeMillis() > lastClickTime + 500) {
            lastClickTime = SystemClock.uptimeMillis();
            return false;
        }

        lastClickTime = 0;
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case (Intent.ACTION_MEDIA_BUTTON): {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null) {
                    // Skipping key-up events keeps each physical press from firing its action
                    // twice.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return;
                    }
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_HEADSETHOOK: {
                            if (isDoubleClick()) {
                                player.next();
                            } else {
                                player.togglePlayPause();
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                            player.togglePlayPause();
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_PLAY: {
                            player.resume();
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                            player.pause();
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_STOP: {
                            player.stop();
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_NEXT: {
                            player.next();
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                            player.previous();
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_REWIND: {
                            player.rewind(0);
                            break;
                        }
                    }
                }
            }
        }
    }
}
