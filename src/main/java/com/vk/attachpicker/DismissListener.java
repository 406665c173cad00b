package com.vk.attachpicker;

import android.content.Intent;
import android.view.View;

/**
 * The host of the picker's screens: finds its views and takes a screen's result (null when the
 * screen was left without one).
 */
public interface DismissListener {

    <T extends View> T findView(int id);

    void onResultIntent(Intent intent);
}
