package com.vk.navigation.handlers;

import android.content.Intent;

/**
 * A screen that can take a new intent meant for it in place (e.g. a chat switching to another
 * dialog); returns true when it did, false to let the host open a new screen.
 */
public interface NewIntentHandler extends com.vk.navigation.NewIntentFragment {
    @Override
    boolean onNewIntent(Intent intent);
}
