package com.vk.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A screen's builder under the name that some screens give it; see {@link Navigator}.
 */
public class FragmentNavigator extends Navigator {
    public FragmentNavigator(Class<? extends Fragment> fragmentClass) {
        super(fragmentClass);
    }

    public FragmentNavigator(Class<? extends Fragment> fragmentClass, Bundle args) {
        super(fragmentClass, args);
    }
}
