/*
 * FragmentFactory that first asks a FragmentInstantiation for the class name and falls back to the
 * default instantiation when that returns null.
 */
package ru.pelraro.search.assistant.common.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

public final class DefaultFragmentFactory extends FragmentFactory {
    private final FragmentInstantiation instantiator;

    public DefaultFragmentFactory(FragmentInstantiation instantiator) {
        this.instantiator = instantiator;
    }

    @Override
    public Fragment instantiate(ClassLoader classLoader, String className) {
        Fragment customFragment = this.instantiator.instantiate(className);
        return customFragment != null ? customFragment : super.instantiate(classLoader, className);
    }
}
