/*
 * Shows the app notifications screen in a full-screen frame container. onCreate applies the theme
 * resolved through SuperappDependencies, builds the container, then adds an
 * AppsNotificationsFragment under the tag "notifications" only when the container holds no
 * fragment yet.
 */
package com.vk.superapp.notification;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import common.SuperappDependencies;
import com.vk.im.R;

public final class AppsNotificationsActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme goes in before super.onCreate so that views created during creation pick it
        // up; applying it afterwards would leave the window styled with the manifest theme.
        setTheme(SuperappDependencies.getThemeProvider().getThemeResId(SuperappDependencies.getCurrentTheme()));
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(this);
        // This id is what the fragment manager uses to find and restore the fragment after
        // recreation, so it must match the id in the lookup and in the add call below.
        frameLayout.setId(R.id.notificationsContainer);
        setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Add the fragment only once; after recreation it is restored by the fragment manager
        if (getSupportFragmentManager()
                .findFragmentById(R.id.notificationsContainer) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.notificationsContainer, new AppsNotificationsFragment(), "notifications")
                    .commit();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
