package com.vk.music;

import com.syvitix.android.TabletDialogActivity;

/** Shows the full player (AudioPlayerFragment's navigator names it) over the whole window. */
public class AudioPlayerActivity extends TabletDialogActivity {
    @Override
    protected boolean isDialogFrame() {
        return false;
    }
}
