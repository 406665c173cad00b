/*
 * Activity that drives an ESIA OAuth step. It starts with a "startAuth" extra and a URI, reads the
 * OAuth state from that URI and opens the URI through the AuthBridge launcher. It keeps the state
 * across recreation under "state", and builds its result intent from the URI passed to a together
 * with that state, using VkEsiaOauthManager.buildResult.
 */
package com.vk.auth.oauth.esia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vk.api.sdk.ui.VKBaseAuthActivity;

import xsna.AuthBridge;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.OAuthStateParser;

public final class VkEsiaAuthActivity extends VKBaseAuthActivity {
    public static final Companion Companion = new Companion(null);
    public String esiaState;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The "startAuth" extra is the flag that c checks, and a missing extra or a null intent
         * makes c return false.
         */
        public final Intent createIntent(Context context, Uri uri) {
            return new Intent(context, VkEsiaAuthActivity.class).putExtra("startAuth", true).setData(uri);
        }

        public final void start(Activity activity, Uri uri, int requestCode) {
            activity.startActivityForResult(createIntent(activity, uri), requestCode);
        }

        public final void startFromFragment(Fragment fragment, Uri uri, int requestCode) {
            fragment.startActivityForResult(createIntent(fragment.requireContext(), uri), requestCode);
        }
    }

    @Override
    public Intent a(Uri uri) {
        return VkEsiaOauthManager.INSTANCE.buildResult(uri, this.esiaState);
    }

    @Override
    public boolean b(Uri uri) {
        // The state is parsed before the URI is launched, so it is already stored when a later
        // builds the result from it.
        this.esiaState = OAuthStateParser.INSTANCE.parseState(uri);
        AuthBridge.getUriLauncher().launch(this, uri);
        return true;
    }

    @Override
    public boolean c(Intent intent) {
        return intent != null && intent.getBooleanExtra("startAuth", false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // On a fresh start the bundle is null, so the state stays null until b parses one from a
        // URI.
        this.esiaState = bundle != null ? bundle.getString("state") : null;
        super.onCreate(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("state", this.esiaState);
    }
}
