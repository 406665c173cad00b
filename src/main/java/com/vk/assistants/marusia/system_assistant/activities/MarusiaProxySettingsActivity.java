/*
 * On creation, launches this app's own launch intent, then finishes itself, so opening it leads
 * straight to the app's main entry screen.
 */
package com.vk.assistants.marusia.system_assistant.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class MarusiaProxySettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startActivity(this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()));
        this.finish();
    }
}
