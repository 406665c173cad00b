package com.vk.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.vk.dto.common.Attachment;
import com.vk.im.ui.share.ImShareActivity;
import com.vk.navigation.Navigator;

import java.util.Collections;
import java.util.List;

/**
 * The entry of a share from another app (ACTION_SEND): asks for sign-in first when nobody is
 * signed in, then hands the shared text to the messenger's share screen (IM-only subclasses) or
 * to the subclass's own share targets.
 */
public abstract class BaseSharingExternalActivity extends AppCompatActivity {
    public static final int REQUEST_AUTH = 1;

    /** The accent the share flow is tinted with; subclasses set it before onCreate. */
    public int accentColor;

    public abstract void openShareTargets();

    public abstract Intent createAuthIntent(Context context);

    public abstract boolean isImOnly();

    public abstract void publishPost(String text, List<? extends Attachment> attachments);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            return;
        }
        if (Navigator.isAuthorized()) {
            share();
        } else {
            startActivityForResult(createAuthIntent(this), REQUEST_AUTH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_AUTH) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && Navigator.isAuthorized()) {
            share();
        } else {
            finish();
        }
    }

    /** The text another app shared: its EXTRA_TEXT, or else its EXTRA_SUBJECT, or null. */
    public String getSharedText() {
        Intent intent = getIntent();
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            return null;
        }
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(text)) {
            text = intent.getCharSequenceExtra(Intent.EXTRA_SUBJECT);
        }
        return TextUtils.isEmpty(text) ? null : text.toString();
    }

    private void share() {
        if (isImOnly()) {
            String text = getSharedText();
            if (text != null) {
                ImShareActivity.Companion.startShare(this, text, Collections.emptyList());
            }
            finish();
        } else {
            openShareTargets();
        }
    }
}
