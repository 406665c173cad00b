/*
 * A lifecycle observer that, on destroy, removes itself from the stored owner's lifecycle and then
 * cancels the held Cancellable; both fields must be set before onDestroy runs.
 */
package com.vk.search.ui.impl.feature.binding;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import xsna.Cancellable;

public final class SearchFeatureParametersConfigDelegateBinding$bind$$inlined$cancelOnDestroyOf$default$1 implements DefaultLifecycleObserver {
    public Cancellable $this_cancelOnDestroyOf;
    public LifecycleOwner $this_cancelOnDestroyOf$inlined;

    @Override
    public void onDestroy(LifecycleOwner owner) {
        this.$this_cancelOnDestroyOf$inlined.getLifecycle().removeObserver(this);
        this.$this_cancelOnDestroyOf.cancel();
    }
}
