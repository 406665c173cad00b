/*
 * STAND-IN for the expanded controller screen of the Google Cast framework
 * (com.google.android.gms:play-services-cast-framework, served only by Google's own Maven
 * repository, which this build cannot reach). The real screen shows the media of the connected
 * cast session with its play, seek and volume controls; here no cast device is ever connected, so
 * it is a plain AppCompat screen with its action bar and options menu, which subclasses fill.
 */
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
