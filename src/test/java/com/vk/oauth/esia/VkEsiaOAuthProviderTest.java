/*
 * Runs the provider's sign-in flow end to end under Robolectric. startOAuthActivity starts the
 * sign-in activity for a result, that activity opens the service's page, and a redirect arriving
 * through onNewIntent ends it with a result intent. handleOAuthActivityResult then turns that
 * intent into an OAuthResult passed to the callback. The state sent on the page must come back in
 * the redirect for a success; otherwise the result is a failure. Results for other request codes
 * are ignored and the callback is not called.
 */
package com.vk.oauth.esia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vk.auth.oauth.OAuthResult;
import com.vk.registration.funnels.RegistrationFunnel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class VkEsiaOAuthProviderTest {

    /**
     * Plays the service's part: it creates the sign-in activity from the start intent, reads the
     * page it opened, and sends a redirect with the given code and either the page's own state or
     * a different one. Even a mismatched state finishes the activity with RESULT_OK, so the
     * mismatch only shows in what the provider returns.
     */
    private static Intent signInThroughTheService(Intent start, String redirectCode, boolean sameState) {
        ActivityController<VkEsiaOAuthActivity> controller = Robolectric.buildActivity(VkEsiaOAuthActivity.class, start).create();
        ShadowActivity shadow = shadowOf(controller.get());
        Uri page = shadow.getNextStartedActivity().getData();
        assertEquals("esia_oauth", page.getLastPathSegment());
        String state = sameState ? page.getQueryParameter("state") : "forged";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.syvitix.android://esia_oauth?code=" + redirectCode + "&state=" + state)));
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void esiaSignInGivesTheAuthCodeWithDeviceAndAppInfo() {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        VkEsiaOAuthProvider provider = new VkEsiaOAuthProvider(host);

        provider.startOAuthActivity(host, null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The provider starts the activity with request code 38392 and expects the same code back
        // in handleOAuthActivityResult.
        assertEquals(38392, started.requestCode);
        assertEquals(VkEsiaOAuthActivity.class.getName(), started.intent.getComponent().getClassName());
        // resolveActivity returns null when no manifest entry matches the intent, so a non-null
        // result shows the sign-in activity is declared.
        assertNotNull("the manifest declares the sign-in screen", host.getPackageManager().resolveActivity(started.intent, 0));

        Intent result = signInThroughTheService(started.intent, "esia-code-5", true);
        List<OAuthResult> results = new ArrayList<>();
        boolean success = provider.handleOAuthActivityResult(38392, Activity.RESULT_OK, result, r -> {
            results.add(r);
            return Unit.INSTANCE;
        });

        assertTrue(success);
        OAuthResult.Success ok = (OAuthResult.Success) results.get(0);
        assertEquals("esia-code-5", ok.getCode());
        assertTrue(ok.getAppInfo().startsWith(RuntimeEnvironment.getApplication().getPackageName() + "/"));
        // The registration funnel records the start, tagged with the provider, and then the
        // success.
        List<String> events = RegistrationFunnel.INSTANCE.events();
        assertTrue(events.contains("oauth_start:OAUTH_ESIA"));
        assertTrue(events.contains("oauth_success"));
    }

    @Test
    public void redirectOfAnotherRequestGivesFailure() {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        VkEsiaOAuthProvider provider = new VkEsiaOAuthProvider(host);
        provider.startOAuthActivity(host, null);
        Intent result = signInThroughTheService(shadowOf(host).getNextStartedActivityForResult().intent, "stolen", false);

        List<OAuthResult> results = new ArrayList<>();
        boolean success = provider.handleOAuthActivityResult(38392, Activity.RESULT_OK, result, r -> {
            results.add(r);
            return Unit.INSTANCE;
        });

        assertFalse(success);
        assertTrue(results.get(0) instanceof OAuthResult.Failure);
    }

    @Test
    public void resultsOfOtherRequestsAreLeftAlone() {
        VkEsiaOAuthProvider provider = new VkEsiaOAuthProvider(RuntimeEnvironment.getApplication());
        List<OAuthResult> results = new ArrayList<>();
        // Request code 1 is not the provider's, so it returns false without calling the callback,
        // even though the intent carries an auth code.
        assertFalse(provider.handleOAuthActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(VkEsiaOAuthActivity.EXTRA_AUTH_CODE, "x"), r -> {
            results.add(r);
            return Unit.INSTANCE;
        }));
        assertTrue(results.isEmpty());
    }
}
