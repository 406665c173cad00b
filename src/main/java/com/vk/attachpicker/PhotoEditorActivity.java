/*
 * Hosts a single PhotoEditorScreen inside a ScreenContainer for the file given in the intent,
 * forwarding resume, pause, destroy and back presses to the container. The screen reports back
 * through onResultIntent, which sets the activity result and finishes, or through onDismiss, which
 * closes without setting one.
 */
package com.vk.attachpicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vk.attachpicker.screen.PhotoEditorScreen;
import com.vk.core.simplescreen.ScreenContainer;
import com.vk.core.util.ActivityUtils;
import com.vk.im.R;
import com.syvitix.android.VKActivity;

import java.io.File;

public class PhotoEditorActivity extends VKActivity implements DismissListener, ScreenContainer.OnDismissListener {

    private ScreenContainer screenContainer;
    private boolean forceThumb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.prepare(this);

        // Passed unchanged to PhotoEditorScreen; false when the extra is absent.
        forceThumb = getIntent().getBooleanExtra("force_thumb", false);

        setContentView(R.layout.picker_layout_window_screen_container);

        screenContainer = (ScreenContainer) findView(R.id.sc_container);
        screenContainer.setOnDismissListener(this);

        final View topPaddingView = findView(R.id.view_top_padding);
        // Runs on every layout pass, keeping the container's top offset equal to the padding
        // view's current top padding.
        topPaddingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenContainer.setTopOffset(topPaddingView.getPaddingTop());
            }
        });

        File file = (File) getIntent().getSerializableExtra("file");
        // Without a file there is nothing to edit, so the activity closes before any screen is
        // pushed.
        if (file == null) {
            finish();
            return;
        }
        screenContainer.push(new PhotoEditorScreen(file, null, forceThumb, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        screenContainer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        screenContainer.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        screenContainer.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The container gets the first chance to consume back; only when it declines does the
        // activity handle it normally.
        if (!screenContainer.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public final <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onDismiss() {
        super.finish();
    }

    @Override
    public void onResultIntent(Intent intent) {
        // A null intent means no result and is reported as RESULT_CANCELED; otherwise the intent
        // is returned with RESULT_OK.
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
