package xsna;

import android.content.Intent;

import com.vk.auth.oauth.OAuthResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Turns the activity result of an external sign-in into an OAuthResult; false when the result
 * is not its own.
 */
public interface OAuthResultHandler {
    boolean handleOAuthActivityResult(int requestCode, int resultCode, Intent data, Function1<? super OAuthResult, Unit> callback);
}
