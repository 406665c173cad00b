package com.syvitix.android;

import com.vk.core.util.Screen;

/**
 * Shows the screen named in its intent over the previous activity: in the dialog frame on
 * tablets, filling the window on phones.
 */
public class FragmentDialogActivity extends TabletDialogActivity {

    @Override
    protected boolean isDialogFrame() {
        return Screen.isTablet(this);
    }
}
