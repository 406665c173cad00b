/*
 * Lookup hook by class name; returning null makes DefaultFragmentFactory use its superclass's
 * instantiation.
 */
package ru.pelraro.search.assistant.common.ui;

import androidx.fragment.app.Fragment;

public interface FragmentInstantiation {
    Fragment instantiate(String className);
}
