package com.syvitix.android;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.vk.permission.PermissionHelper;

/**
 * The base of the app's own full-screen activities (editors, players, upload screens): hands the
 * system's answers to permission requests on to PermissionHelper, so that a request made from
 * such a screen gets its callbacks.
 */
public class VKActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.INSTANCE.onRequestPermissionsResult(requestCode, grantResults);
    }
}
