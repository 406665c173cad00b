package com.vk.api.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Base of the browser sign-in activities. Started with an auth URI (c(intent) tells a start), it
 * launches the sign-in page once through b(uri); the service's redirect comes back to it as a new
 * intent (or as a fresh start of the activity) whose data URI a(uri) turns into the activity's
 * result, and the activity finishes.
 */
public abstract class VKBaseAuthActivity extends Activity {
    private boolean launched;

    /** Builds the result intent from the redirect URI (null when none came). */
    public abstract Intent a(Uri uri);

    /** Opens the sign-in page for the URI; true when it was opened. */
    public abstract boolean b(Uri uri);

    /** Whether the intent starts a new sign-in. */
    public abstract boolean c(Intent intent);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        launched = bundle != null && bundle.getBoolean("launched", false);
        final Intent intent = getIntent();
        if (c(intent)) {
            if (!launched) {
                launched = b(intent.getData());
                if (!launched) {
                    setResult(RESULT_CANCELED, a(null));
                    finish();
                }
            }
        } else {
            deliver(intent != null ? intent.getData() : null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliver(intent != null ? intent.getData() : null);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("launched", launched);
    }

    private void deliver(Uri uri) {
        setResult(RESULT_OK, a(uri));
        finish();
    }
}
