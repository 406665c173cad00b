/*
 * Companion's methods build the launch intent, marked with EXTRA_START and carrying the caller's
 * args, and start it for a result. c accepts only such marked intents, b opens the sign-in page
 * through the AuthBridge URI launcher, and a turns the returned URI into the result intent. The
 * state field links b to a and lives through recreation in the instance state.
 */
package com.vk.oauth.esia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vk.api.sdk.ui.VKBaseAuthActivity;
import com.vk.auth.oauth.esia.VkEsiaOauthManager;

import java.util.UUID;

import xsna.AuthBridge;
import xsna.EsiaAuthArgs;
import xsna.VkHostProvider;

/**
 * The ESIA (Gosuslugi) sign-in screen: opens the service's sign-in page with the app's redirect
 * address and returns the auth code of the redirect as "vk_esia_oauth_activity.auth_code" (no
 * code when the user cancelled or the service refused). The state of the request is kept across
 * recreation, and a redirect with another state gives no code.
 */
public final class VkEsiaOAuthActivity extends VKBaseAuthActivity {
    public static final String EXTRA_AUTH_CODE = "vk_esia_oauth_activity.auth_code";
    private static final String EXTRA_START = "vk_esia_oauth_activity.start";
    private static final String EXTRA_ARGS = "vk_esia_oauth_activity.args";

    public static final Companion Companion = new Companion();
    private String state;

    public static final class Companion {
        private Companion() {
        }

        public Intent createIntent(Context context, Bundle args) {
            return new Intent(context, VkEsiaOAuthActivity.class).putExtra(EXTRA_START, true).putExtra(EXTRA_ARGS, args);
        }

        public void startFromActivity(Activity activity, int requestCode, Bundle args) {
            activity.startActivityForResult(createIntent(activity, args), requestCode);
        }

        public void startFromFragment(Fragment fragment, int requestCode, Bundle args) {
            fragment.startActivityForResult(createIntent(fragment.requireContext(), args), requestCode);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Restored before super.onCreate, so the state sent with an earlier page is in place as
        // creation goes on; a first start has none.
        state = bundle != null ? bundle.getString("state") : null;
        super.onCreate(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("state", state);
    }

    @Override
    public boolean c(Intent intent) {
        // Only intents from createIntent carry the flag; a null intent or one without it gives
        // false.
        return intent != null && intent.getBooleanExtra(EXTRA_START, false);
    }

    @Override
    public boolean b(Uri uri) {
        Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
        // Each call replaces the last value with a fresh random one, so only the redirect of the
        // most recently opened page can match.
        state = UUID.randomUUID().toString();
        // The flow is KEY_FLOW from the caller's args, or FLOW_AUTH when there are no args or no
        // such key.
        Uri page = new Uri.Builder().scheme("https").encodedAuthority(VkHostProvider.INSTANCE.getHost()).path("esia_oauth")
                .appendQueryParameter("redirect_uri", VkEsiaOauthManager.INSTANCE.buildRedirectUrl(this))
                .appendQueryParameter("state", state)
                .appendQueryParameter("flow", String.valueOf(args != null ? args.getInt(EsiaAuthArgs.KEY_FLOW, EsiaAuthArgs.FLOW_AUTH) : EsiaAuthArgs.FLOW_AUTH))
                .build();
        AuthBridge.getUriLauncher().launch(this, page);
        return true;
    }

    @Override
    public Intent a(Uri uri) {
        Intent result = new Intent();
        if (uri != null && (state == null || state.equals(uri.getQueryParameter("state")))) {
            String code = uri.getQueryParameter("code");
            // Without a code parameter, esia_sid goes out under the same key; with neither, the
            // extra is still put, holding null.
            result.putExtra(EXTRA_AUTH_CODE, code != null ? code : uri.getQueryParameter("esia_sid"));
        }
        return result;
    }
}
