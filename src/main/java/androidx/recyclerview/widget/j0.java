/*
 * Fills a RecyclerView view pool ahead of use, one view per step() call. The views come from an
 * adapter and a hidden RecyclerView parent, both made lazily in the current context. The strategy
 * from the params is started on construction and by D, and cancelled by C and G. step() tells the
 * strategy whether another view is still due.
 */
package androidx.recyclerview.widget;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import xsna.PrefetchStrategy;

/**
 * A view pool that its adapter fills ahead of time, each view type up to its count. Released (C), it drops its
 * views; the next created activity (D) fills it again in that activity. In the background (G) it stops filling.
 */
public final class j0 implements PrefetchStrategy.Task {
    private static final int DEFAULT_MAX_SCRAP = 5;

    private final y params;
    private final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
    private Context context;
    private RecyclerView.Adapter<?> adapter;
    private RecyclerView parent;
    private boolean released;
    private int made;

    public j0(y params) {
        this.params = params;
        this.context = params.context;
        for (Map.Entry<Integer, Integer> entry : params.viewTypesToCount.entrySet()) {
            // The pool may hold at least five of each type even when the fill target is lower: a
            // count of 2 fills two but can keep five, a count of 8 fills and keeps eight.
            pool.setMaxRecycledViews(entry.getKey(), Math.max(entry.getValue(), DEFAULT_MAX_SCRAP));
        }
        params.strategy.start(this);
    }

    public RecyclerView.RecycledViewPool B() {
        return pool;
    }

    public void C() {
        params.strategy.cancel(this);
        pool.clear();
        released = true;
        adapter = null;
        parent = null;
        context = params.context;
    }

    public void D(Activity activity) {
        if (released) {
            released = false;
            context = activity;
        }
        params.strategy.start(this);
    }

    public void G() {
        params.strategy.cancel(this);
    }

    @Override
    public int priority() {
        return params.priority;
    }

    @Override
    public boolean step() {
        if (released) {
            return false;
        }
        Integer type = nextType();
        if (type == null) {
            return false;
        }
        try {
            if (adapter == null) {
                adapter = params.adapterFactory.invoke(context);
                parent = new RecyclerView(context);
                parent.setLayoutManager(new LinearLayoutManager(context));
            }
            // One view per step; an exception is logged and ends the filling by returning false.
            pool.putRecycledView(adapter.createViewHolder(parent, type));
            made++;
        } catch (Exception e) {
            params.logger.logError(e);
            return false;
        }
        if (nextType() != null) {
            return true;
        }
        // made is never reset, so after a release and refill the log shows the total across both
        // fills.
        params.logger.logInfo(params.adapterName + ": " + made + " views made ahead");
        return false;
    }

    private Integer nextType() {
        for (Map.Entry<Integer, Integer> entry : params.viewTypesToCount.entrySet()) {
            // The first type in map order that is still below its count; a count of 0 or less is
            // never filled.
            if (pool.getRecycledViewCount(entry.getKey()) < entry.getValue()) {
                return entry.getKey();
            }
        }
        return null;
    }
}
