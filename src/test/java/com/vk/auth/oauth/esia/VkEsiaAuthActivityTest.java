/*
 * Exercises the sign-in activity and its result manager for an external OAuth flow. Creating the
 * activity opens the given page in a VIEW intent and keeps its state parameter. The redirect
 * arrives as a new intent carrying esia_sid, and the activity finishes with RESULT_OK. parseResult
 * reads that result, using the request code 3232 and the result code. The other tests build
 * results directly with buildResult to check the failing and invalid cases.
 */
package com.vk.auth.oauth.esia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VkEsiaAuthActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInOpensThePageAndReturnsTheCodeOfTheRedirect() {
        // The page's state parameter, "st-1", is what the activity keeps as esiaState.
        Uri page = Uri.parse("https://esia.gosuslugi.ru/aas/oauth2/ac?client_id=vk&state=st-1");
        ActivityController<VkEsiaAuthActivity> controller =
                Robolectric.buildActivity(VkEsiaAuthActivity.class, VkEsiaAuthActivity.Companion.createIntent(context, page)).create();
        VkEsiaAuthActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // The page is opened outside the app as a VIEW intent for the same URI.
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(page, opened.getData());
        assertEquals("st-1", activity.esiaState);

        // The redirect comes back through onNewIntent with esia_sid and the same state.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.syvitix.android://esia_oauth?esia_sid=SID-9&state=st-1")));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result is parsed as the caller would receive it, under request code 3232.
        VkEsiaAuthResult result = VkEsiaOauthManager.INSTANCE.parseResult(3232, Activity.RESULT_OK, shadow.getResultIntent());
        assertEquals(new VkEsiaAuthResult.Success("SID-9"), result);
    }

    @Test
    public void redirectWithErrorGivesFail() {
        // An error parameter gives Fail with its value.
        Intent result = VkEsiaOauthManager.INSTANCE.buildResult(Uri.parse("app://esia?error=access_denied"), "s");
        assertEquals(new VkEsiaAuthResult.Fail("access_denied"),
                VkEsiaOauthManager.INSTANCE.parseResult(3232, Activity.RESULT_OK, result));
    }

    @Test
    public void blankSidWithoutErrorGivesNoCode() {
        // %20 decodes to a blank sid, and with no error parameter the result is Fail("no_code").
        Intent result = VkEsiaOauthManager.INSTANCE.buildResult(Uri.parse("app://esia?esia_sid=%20"), "s");
        assertEquals(new VkEsiaAuthResult.Fail("no_code"),
                VkEsiaOauthManager.INSTANCE.parseResult(3232, Activity.RESULT_OK, result));
    }

    @Test
    public void otherRequestOrCancelIsInvalid() {
        Intent result = VkEsiaOauthManager.INSTANCE.buildResult(Uri.parse("app://esia?esia_sid=X"), "s");
        // Request code 1 or RESULT_CANCELED gives Invalid, even when the result holds a sid.
        assertEquals(VkEsiaAuthResult.Invalid.INSTANCE, VkEsiaOauthManager.INSTANCE.parseResult(1, Activity.RESULT_OK, result));
        assertEquals(VkEsiaAuthResult.Invalid.INSTANCE, VkEsiaOauthManager.INSTANCE.parseResult(3232, Activity.RESULT_CANCELED, result));
    }

    @Test
    public void redirectUrlPointsAtTheHostWithTheAppScheme() {
        // The redirect URL ends in "esia_client_redirect", and its "to" parameter joins the
        // package name as the scheme with the redirect host string.
        String url = VkEsiaOauthManager.INSTANCE.buildRedirectUrl(context);
        Uri uri = Uri.parse(url);
        assertEquals("esia_client_redirect", uri.getLastPathSegment());
        assertEquals(context.getPackageName() + "://" + context.getString(R.string.esia_redirect_host), uri.getQueryParameter("to"));
    }
}
