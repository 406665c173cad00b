package com.syvitix.android

/** The keys a screen's arguments carry for the activity that shows it. */
object FragmentWrapperActivity {
    /** The screen was opened on a tablet. */
    const val KEY_TABLET = "key_tablet"
}
