/*
 * Models the switcher's three loading states. isLoading counts both blocking and plain loading as
 * loading. The companion factory maps a flag only to LOADING or NOT_LOADING, so BLOCKING_LOADING
 * never comes from a boolean.
 */
package com.vk.auth.multiaccount;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum MultiAccountSwitcherContract$StateLoading {
    BLOCKING_LOADING,
    LOADING,
    NOT_LOADING;

    public static final StateLoadingFactory Companion = new StateLoadingFactory(null);

    MultiAccountSwitcherContract$StateLoading() {
    }

    /**
     * Only NOT_LOADING answers false here.
     */
    public final boolean isLoading() {
        boolean z = false;
        if (this == BLOCKING_LOADING || this == LOADING) {
            z = true;
        }
        return z;
    }

    public static final class StateLoadingFactory {
        public StateLoadingFactory() {
        }

        public StateLoadingFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final MultiAccountSwitcherContract$StateLoading fromBoolean(boolean z) {
            return z ? MultiAccountSwitcherContract$StateLoading.LOADING : MultiAccountSwitcherContract$StateLoading.NOT_LOADING;
        }
    }
}
