/*
 * Builds a prefetching view pool for one RecyclerView adapter from a PoolConfig and ties it to the
 * activity lifecycle. The constructor maps the mode to a PrefetchStrategy and the priority to an
 * int (VISIBLE 0, INNER 4). It passes these to PoolFactory.create together with the adapter name,
 * adapter factory, context, shared logger and per-view-type counts. It then registers callbacks on
 * the config's dispatcher that forward activity creation, activity destruction and app
 * backgrounding to the pool. Release makes the same pool call as the destruction callback, so the
 * provider can also be torn down directly.
 */
package com.vk.superapp.ui.uniwidgets.recycler.prefetch;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j0;
import androidx.recyclerview.widget.y;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function1;
import com.vk.core.ui.themes.ThemeHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.AppLog;
import xsna.PrefetchStrategy;
import xsna.PoolLogger;
import xsna.ActivityLifecycle;
import xsna.PoolFactory;

public final class SuperAppViewPoolProvider {
    /**
     * Assigned once in the constructor, before the lifecycle callbacks that use it are registered.
     */
    public final j0 viewPool;

    public enum SakPoolMode {
        DEFAULT,
        IDLE_PREFETCH;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static final SakPoolMode[] allModes() {
            return new SakPoolMode[]{DEFAULT, IDLE_PREFETCH};
        }
    }

    public enum SakPrefetchPriority {
        VISIBLE,
        INNER;

        public static final SakPrefetchPriority[] allPriorities() {
            return new SakPrefetchPriority[]{VISIBLE, INNER};
        }

        /**
         * The returned int goes to the pool factory as the priority value: 0 for VISIBLE and 4 for
         * INNER.
         */
        public final int getPriorityValue() {
            switch (this) {
                case VISIBLE:
                    return 0;
                case INNER:
                    return 4;
                default:
                    // Both constants have a case, so this branch only guards against a constant
                    // added later without one.
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Value holder for every pool input. Equals and hashCode cover all eight fields, and hashCode
     * dereferences each one, so none may be null.
     */
    public static final class PoolConfig {
        public final Function1<Context, RecyclerView.Adapter<?>> adapterFactory;
        public final String adapterName;
        public final Context context;
        public final ActivityLifecycle dispatcher;
        public final SakPoolMode mode;
        public final SakPrefetchPriority priority;
        public final ThemeHelper themeHelper;
        public final Map<Integer, Integer> viewTypesToCount;

        public PoolConfig(SakPoolMode mode, SakPrefetchPriority priority, Map<Integer, Integer> viewTypesToCount, Context context, String adapterName, Function1<? super Context, ? extends RecyclerView.Adapter<?>> adapterFactory, ActivityLifecycle dispatcher, ThemeHelper themeHelper) {
            this.mode = mode;
            this.priority = priority;
            this.viewTypesToCount = viewTypesToCount;
            this.context = context;
            this.adapterName = adapterName;
            // The double cast narrows the wildcard function type to the field's type without a
            // check, and the factory reference is stored as is.
            this.adapterFactory = (Function1<Context, RecyclerView.Adapter<?>>) (Function1) adapterFactory;
            this.dispatcher = dispatcher;
            this.themeHelper = themeHelper;
        }

        public final String getAdapterName() {
            return this.adapterName;
        }

        public final Function1<Context, RecyclerView.Adapter<?>> getAdapterFactory() {
            return this.adapterFactory;
        }

        public final Context getContext() {
            return this.context;
        }

        public final ActivityLifecycle getDispatcher() {
            return this.dispatcher;
        }

        public final SakPoolMode getMode() {
            return this.mode;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PoolConfig)) {
                return false;
            }
            PoolConfig poolConfig = (PoolConfig) obj;
            if (this.mode != poolConfig.mode) {
                return false;
            }
            if (this.priority != poolConfig.priority) {
                return false;
            }
            if (!Intrinsics.areEqual(this.viewTypesToCount, poolConfig.viewTypesToCount)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.context, poolConfig.context)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.adapterName, poolConfig.adapterName)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.adapterFactory, poolConfig.adapterFactory)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.dispatcher, poolConfig.dispatcher)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.themeHelper, poolConfig.themeHelper)) {
                return false;
            }
            return true;
        }

        public final SakPrefetchPriority getPriority() {
            return this.priority;
        }

        public final Map<Integer, Integer> getViewTypesToCount() {
            return this.viewTypesToCount;
        }

        public int hashCode() {
            // Combines the fields with a 31 multiplier in the same order that equals compares
            // them.
            return (((((((((((((this.mode.hashCode() * 31) + this.priority.hashCode()) * 31) + this.viewTypesToCount.hashCode()) * 31) + this.context.hashCode()) * 31) + this.adapterName.hashCode()) * 31) + this.adapterFactory.hashCode()) * 31) + this.dispatcher.hashCode()) * 31) + this.themeHelper.hashCode();
        }

        public String toString() {
            return "SuperappPoolConfig(mode=" + this.mode + ", priority=" + this.priority + ", viewTypesToCount=" + this.viewTypesToCount + ", context=" + this.context + ", adapterName=" + this.adapterName + ", adapterFactory=" + this.adapterFactory + ", dispatcher=" + this.dispatcher + ", themeHelper=" + this.themeHelper + ")";
        }

        // Bits 0x40 and 0x80 of the mask select the default dispatcher and theme helper.
        public PoolConfig(SakPoolMode mode, SakPrefetchPriority priority, Map viewTypesToCount, Context context, String adapterName, Function1 adapterFactory, ActivityLifecycle dispatcher, ThemeHelper themeHelper, int mask, DefaultConstructorMarker marker) {
            // With mask 192 (64 + 128) both defaults replace the passed values. With mask 64 only
            // the dispatcher is replaced and the given themeHelper is kept. Other mask bits have
            // no effect here.
            this(mode, priority, viewTypesToCount, context, adapterName, adapterFactory, (mask & 64) != 0 ? ActivityLifecycle.DEFAULT : dispatcher, (mask & 128) != 0 ? ThemeHelper.INSTANCE : themeHelper);
        }
    }

    /**
     * Shared stateless logger that every provider passes to its pool, prefixing each message with
     * "ViewPoolProvider: ".
     */
    public static final class ViewPoolLogger implements PoolLogger {
        public static final ViewPoolLogger instance = new ViewPoolLogger();

        @Override
        public void logInfo(String str) {
            AppLog.INSTANCE.log("ViewPoolProvider: " + str);
        }

        @Override
        public void logError(Exception exc) {
            // Only the immediate cause is checked. An interruption wrapped one level down is
            // logged as a plain message, while an exception with no cause or a deeper-nested
            // interruption is reported through error.
            if (exc.getCause() instanceof InterruptedException) {
                AppLog.INSTANCE.log("ViewPoolProvider: " + exc.getMessage());
                return;
            }
            AppLog.INSTANCE.error(exc);
        }
    }

    /**
     * Reads every input from the config up front, builds the pool, and only then registers the
     * callbacks, so a callback never sees viewPool unassigned.
     */
    public SuperAppViewPoolProvider(PoolConfig poolConfig) {
        String adapterName = poolConfig.getAdapterName();
        Function1<Context, RecyclerView.Adapter<?>> adapterFactory = poolConfig.getAdapterFactory();
        Context context = poolConfig.getContext();
        ViewPoolLogger viewPoolLogger = ViewPoolLogger.instance;
        Map<Integer, Integer> viewTypesToCount = poolConfig.getViewTypesToCount();
        int priorityValue = poolConfig.getPriority().getPriorityValue();
        SakPoolMode mode = poolConfig.getMode();
        PrefetchStrategy strategy;
        // DEFAULT selects PrefetchStrategy.Default and IDLE_PREFETCH selects
        // PrefetchStrategy.IdlePrefetch.
        switch (mode) {
            case DEFAULT:
                strategy = PrefetchStrategy.Default.INSTANCE;
                break;
            case IDLE_PREFETCH:
                strategy = PrefetchStrategy.IdlePrefetch.INSTANCE;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.viewPool = PoolFactory.create(new y(adapterName, adapterFactory, context, viewPoolLogger, viewTypesToCount, priorityValue, strategy));
        // The anonymous callback captures this provider, so the dispatcher's reference to it keeps
        // the provider and its pool reachable.
        poolConfig.getDispatcher().registerCallbacks(new ActivityLifecycle.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Same pool call as release(), triggered by the destroyed activity.
                SuperAppViewPoolProvider.this.viewPool.C();
            }

            @Override
            public void onActivityCreated(Activity activity) {
                // Passes the newly created activity to the pool.
                SuperAppViewPoolProvider.this.viewPool.D(activity);
            }

            @Override
            public void onAppBackground() {
                SuperAppViewPoolProvider.this.viewPool.G();
            }
        });
    }

    /**
     * Asks the pool on each call rather than caching the result, and returns it as RecyclerView's
     * RecycledViewPool type for attaching to a RecyclerView.
     */
    public final RecyclerView.RecycledViewPool getRecycledViewPool() {
        return this.viewPool.B();
    }

    public final void release() {
        // Same call the destruction callback makes, for callers that end the pool's use outside
        // the lifecycle.
        this.viewPool.C();
    }
}
