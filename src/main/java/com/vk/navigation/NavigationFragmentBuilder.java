package com.vk.navigation;

import androidx.fragment.app.Fragment;

/**
 * A screen's builder under the name that the screens of newer features give it; see {@link Navigator}.
 */
public class NavigationFragmentBuilder extends FragmentBuilder {
    public NavigationFragmentBuilder(Class<? extends Fragment> fragmentClass) {
        super(fragmentClass);
    }
}
