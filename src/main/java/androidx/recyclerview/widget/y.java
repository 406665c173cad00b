package androidx.recyclerview.widget;

import android.content.Context;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import xsna.PoolLogger;
import xsna.PrefetchStrategy;

/** What a prefetching pool is made of: the adapter that makes its views, how many of each view type, its logger, priority and strategy. */
public final class y {
    final String adapterName;
    final Function1<Context, RecyclerView.Adapter<?>> adapterFactory;
    final Context context;
    final PoolLogger logger;
    final Map<Integer, Integer> viewTypesToCount;
    final int priority;
    final PrefetchStrategy strategy;

    public y(String adapterName, Function1<Context, RecyclerView.Adapter<?>> adapterFactory, Context context, PoolLogger logger, Map<Integer, Integer> viewTypesToCount, int priority, PrefetchStrategy strategy) {
        this.adapterName = adapterName;
        this.adapterFactory = adapterFactory;
        this.context = context;
        this.logger = logger;
        this.viewTypesToCount = viewTypesToCount;
        this.priority = priority;
        this.strategy = strategy;
    }
}
