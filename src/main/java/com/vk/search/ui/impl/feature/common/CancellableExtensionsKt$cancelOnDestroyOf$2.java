/*
 * On lifecycle destroy, unregisters itself from the stored owner's lifecycle, cancels the stored
 * Cancellable, then runs the stored callback, in that order. All three fields must be assigned
 * before onDestroy; the owner argument itself goes unused.
 */
package com.vk.search.ui.impl.feature.common;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import xsna.Cancellable;

public final class CancellableExtensionsKt$cancelOnDestroyOf$2 implements DefaultLifecycleObserver {
    public Cancellable $this_cancelOnDestroyOf;
    public Function0<Unit> $this_cancelOnDestroyOf$inlined;
    public LifecycleOwner $this_cancelOnDestroyOf$inlined$1;

    @Override
    public void onDestroy(LifecycleOwner owner) {
        this.$this_cancelOnDestroyOf$inlined$1.getLifecycle().removeObserver(this);
        this.$this_cancelOnDestroyOf.cancel();
        this.$this_cancelOnDestroyOf$inlined.invoke();
    }
}
