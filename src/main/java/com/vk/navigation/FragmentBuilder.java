package com.vk.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A screen's builder under the name that most screens give it; see {@link Navigator}.
 */
public class FragmentBuilder extends Navigator {
    public FragmentBuilder(Class<? extends Fragment> fragmentClass) {
        super(fragmentClass);
    }

    public FragmentBuilder(Class<? extends Fragment> fragmentClass, Bundle args) {
        super(fragmentClass, args);
    }

    /** The arguments the screen is opened with (the builder's args). */
    public Bundle getArguments() {
        return args;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = super.createIntent(context);
        applyIntent(intent);
        return intent;
    }

    /**
     * Whether the screen is the root of its feature (the screen it opens first, that its own
     * screens stack upon); a builder of such a screen says so.
     */
    public boolean isRootScreen() {
        return false;
    }

    /**
     * Called with each intent this builder makes; a screen's builder adds or reads what it needs.
     */
    public void applyIntent(Intent intent) {
    }
}
