/*
 * Singleton that starts the ESIA activity under request code 3232 and turns its outcome into a
 * VkEsiaAuthResult. The activity stores the output of buildResult under the "VkEsiaAuthResult"
 * extra, and parseResult reads it back, so both must use the same key and request code.
 */
package com.vk.auth.oauth.esia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import kotlin.text.StringsKt;
import xsna.VkHostProvider;

public final class VkEsiaOauthManager {
    public static final VkEsiaOauthManager INSTANCE = new VkEsiaOauthManager();
    private VkEsiaOauthManager() {
    }

    public final void sendForcedClosure(Fragment fragment) {
        // Sends a Fail straight to the fragment with resultCode 0, so parseResult called with
        // these same values returns Invalid, because it accepts only -1.
        fragment.onActivityResult(3232, 0, new Intent().putExtra("VkEsiaAuthResult", new VkEsiaAuthResult.Fail("forced_closure")));
    }

    public final Intent buildResult(Uri uri, String state) {
        if (uri == null) {
            return new Intent().putExtra("VkEsiaAuthResult", VkEsiaAuthResult.Invalid.INSTANCE);
        }
        String esiaSid = uri.getQueryParameter("esia_sid");
        String error = uri.getQueryParameter("error");
        // For example, ?esia_sid=abc gives Success("abc") and ?error=denied gives Fail("denied"),
        // while a missing or blank esia_sid with no error gives Fail("no_code").
        return new Intent().putExtra("VkEsiaAuthResult", (esiaSid == null || StringsKt.isBlank(esiaSid)) ? new VkEsiaAuthResult.Fail(error == null ? "no_code" : error) : new VkEsiaAuthResult.Success(esiaSid));
    }

    public final String getTitle(Context context, boolean alternative) {
        return alternative ? context.getString(R.string.esia_title_alternative) : context.getString(R.string.esia_title);
    }

    public final String buildRedirectUrl(Context context) {
        return new Uri.Builder().scheme("https").encodedAuthority(VkHostProvider.INSTANCE.getHost()).path("esia_client_redirect").encodedQuery("to=" + new Uri.Builder().scheme(context.getPackageName()).authority(context.getString(R.string.esia_redirect_host)).build()).build().toString();
    }

    public final VkEsiaAuthResult parseResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 3232 || resultCode != -1 || intent == null) {
            return VkEsiaAuthResult.Invalid.INSTANCE;
        }
        Parcelable parcelableExtra = intent.getParcelableExtra("VkEsiaAuthResult");
        // Any other Parcelable stored under this key would fail the cast with a
        // ClassCastException.
        return parcelableExtra == null ? VkEsiaAuthResult.Invalid.INSTANCE : (VkEsiaAuthResult) parcelableExtra;
    }

    public final void startAuth(Activity activity, Uri uri) {
        VkEsiaAuthActivity.Companion.start(activity, uri, 3232);
    }

    public final void startAuthFromFragment(Fragment fragment, Uri uri) {
        VkEsiaAuthActivity.Companion.startFromFragment(fragment, uri, 3232);
    }
}
