package com.vk.attachpicker;

import com.syvitix.android.VKActivity;

/**
 * The attachment picker's activity. Screens that also serve as a picker tab (the gifts catalog)
 * check for it to lay themselves out as one; the picker's own tabs are not in the build.
 */
public class AttachActivity extends VKActivity {
}
