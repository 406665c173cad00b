package com.vk.music.notifications.restriction;

import android.widget.Toast;

import com.vk.core.util.AppContextHolder;
import com.vk.im.R;
import com.vk.music.logger.MusicLogger;

/** Tells the user that what they asked for ([reason]) comes with the music subscription. */
public final class MusicRestrictionPopup {
    private MusicRestrictionPopup() {
    }

    public static void show(String reason) {
        MusicLogger.log("restriction popup: ", reason);
        Toast.makeText(AppContextHolder.getContext(), R.string.music_restriction_subscription, Toast.LENGTH_SHORT).show();
    }
}
