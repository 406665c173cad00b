package com.vk.search.ui.impl.feature.common;

import common.Cancellable;
import common.Provider;
import xsna.b020;
import xsna.eka;
import xsna.lzi;

public final class CancellableExtensionsKt$cancelOnDestroyOf$2 implements eka {
    public Cancellable $this_cancelOnDestroyOf;
    public Provider<b020> $this_cancelOnDestroyOf$inlined;
    public lzi $this_cancelOnDestroyOf$inlined$1;

    @Override
    public void onDestroy(lzi owner) {
        // The order is lifecycle call, then cancel, then the provider. The provider runs only
        // after cancel returns normally.
        this.$this_cancelOnDestroyOf$inlined$1.getLifecycle().d(this);
        this.$this_cancelOnDestroyOf.cancel();
        this.$this_cancelOnDestroyOf$inlined.invoke();
    }
}
