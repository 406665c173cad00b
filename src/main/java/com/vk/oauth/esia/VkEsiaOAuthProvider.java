/*
 * Runs the ESIA OAuth flow through VkEsiaOAuthActivity under request code 38392. It turns that
 * activity's result into an OAuthResult for the caller and records start, success and failure
 * events in a registration funnel. The start methods launch the activity with fresh EsiaAuthArgs.
 * handleOAuthActivityResult must then be given the matching result.
 */
package com.vk.oauth.esia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.vk.auth.oauth.OAuthResult;
import com.vk.registration.funnels.RegistrationFunnel;
import com.vk.stat.sak.scheme.SchemeStatSak;

import xsna.AppInfo;
import xsna.DeviceInfo;
import xsna.EsiaAuthArgs;
import kotlin.jvm.functions.Function1;
import xsna.OAuthActivityStarter;
import xsna.OAuthFunnelDelegate;
import xsna.OAuthResultHandler;
import kotlin.Unit;

@Keep
public final class VkEsiaOAuthProvider implements OAuthResultHandler, OAuthActivityStarter {
    private final Context context;
    private final OAuthFunnelDelegate registrationDelegate = new OAuthFunnelDelegate(SchemeStatSak.EventScreen.OAUTH_ESIA);

    public VkEsiaOAuthProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleOAuthActivityResult(int i, int i2, Intent intent, Function1<? super OAuthResult, Unit> function1) {
        String stringExtra;
        OAuthResult result;
        // Other request codes return false without calling the callback, so the result stays for
        // some other handler.
        if (i != 38392) {
            return false;
        }
        if (intent != null) {
            stringExtra = intent.getStringExtra("vk_esia_oauth_activity.auth_code");
        } else {
            stringExtra = null;
        }
        // -1 is Activity.RESULT_OK. Success needs both OK and an auth code, so a cancel or a
        // missing code counts as a failure.
        if (i2 == -1 && stringExtra != null) {
            RegistrationFunnel.INSTANCE.onOAuthSuccess();
            this.registrationDelegate.onSuccess();
            // The success result carries the auth code, a null second field, device info and the
            // app info string.
            result = new OAuthResult.Success(stringExtra, null, DeviceInfo.get(this.context, DeviceInfo.defaultSource()), AppInfo.from(this.context).toString());
        } else {
            this.registrationDelegate.onFailure();
            result = new OAuthResult.Failure();
        }
        function1.invoke(result);
        // The callback runs in both cases, but true is returned only for a success.
        return result instanceof OAuthResult.Success;
    }

    @Override
    public void startOAuthActivity(Activity activity, Bundle bundle) {
        this.registrationDelegate.onStart();
        VkEsiaOAuthActivity.Companion.startFromActivity(activity, 38392, EsiaAuthArgs.INSTANCE.create());
    }

    @Override
    public void startOAuthByFragment(Fragment fragment) {
        // Unlike the activity path, this path does not record a funnel start event.
        VkEsiaOAuthActivity.Companion.startFromFragment(fragment, 38392, EsiaAuthArgs.INSTANCE.create());
    }
}
