package com.syvitix.android;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vk.core.ui.themes.ThemeHelper;
import com.vk.core.ui.themes.ThemeUtils;
import com.vk.permission.PermissionHelper;

/**
 * The base of the app's own full-screen activities (editors, players, upload screens): hands the
 * system's answers to permission requests on to PermissionHelper, so that a request made from
 * such a screen gets its callbacks. A screen that supports theme changes hears of each one
 * (onThemeChanged); the system bars then take the new theme's colours unless the screen colours
 * them itself (defaultStatusBarEnabled off).
 */
public class VKActivity extends AppCompatActivity {

    protected boolean defaultStatusBarEnabled = true;

    private boolean resumed;

    private final ThemeHelper.OnThemeChangedListener themeListener = theme -> onThemeChanged();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (supportsThemeChange()) {
            ThemeHelper.addThemeListener(themeListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /** Whether the screen is between its onResume and onPause. */
    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onDestroy() {
        ThemeHelper.removeThemeListener(themeListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.INSTANCE.onRequestPermissionsResult(requestCode, grantResults);
    }

    /** An inflater of views in this screen's theme. */
    public LayoutInflater getThemedInflater() {
        return LayoutInflater.from(this);
    }

    protected boolean supportsThemeChange() {
        return false;
    }

    public void onThemeChanged() {
        if (defaultStatusBarEnabled) {
            ThemeUtils.applySystemBars(this);
        }
    }
}
