package xsna;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Starts the screen of an external sign-in, for a result.
 */
public interface OAuthActivityStarter {
    void startOAuthActivity(Activity activity, Bundle args);

    void startOAuthByFragment(Fragment fragment);
}
