package com.vk.navigation;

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
}
