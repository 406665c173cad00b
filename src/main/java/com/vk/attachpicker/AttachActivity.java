package com.vk.attachpicker;

import com.syvitix.android.VKActivity;

/**
 * The attachment picker's activity. Screens that also serve as a picker tab (the gifts catalog)
 * check for it to lay themselves out as one; its story tab is StoryFragment.
 */
public class AttachActivity extends VKActivity {

    /** The story tab gave up opening the camera (refused or cancelled): the picker goes back to the tab shown before it. */
    public void onStoryDismissed() {
        getSupportFragmentManager().popBackStack();
    }
}
