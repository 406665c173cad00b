package com.vk.search.ui.impl.feature.binding;

import common.Cancellable;
import xsna.eka;
import xsna.lzi;

public final class SearchFeatureParametersConfigDelegateBinding$bind$$inlined$cancelOnDestroyOf$default$1 implements eka {
    public Cancellable $this_cancelOnDestroyOf;
    public lzi $this_cancelOnDestroyOf$inlined;

    @Override
    public void onDestroy(lzi owner) {
        // The lifecycle call runs before cancel, so it still happens if cancel throws.
        this.$this_cancelOnDestroyOf$inlined.getLifecycle().d(this);
        this.$this_cancelOnDestroyOf.cancel();
    }
}
