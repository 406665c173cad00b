/*
 * Tracks which ViewPager2 page is shown and reports page changes and screen shows to UiTracker's
 * tracker. The pager's page-selected callback drives onPageChanged. It records visited positions,
 * finds the page being left and the new page in the positional fragments list, and posts
 * onFragmentChanged through the pager. For a DeferredTrackingFragment, it first waits until that
 * fragment is CREATED. While the adapter is attached to a RecyclerView, fragmentCallbacks on the
 * tracking host route each onResume to trackCurrentScreen, which posts onScreenShown for the
 * current page. createFragment stores every page it builds, so both paths share the fragments list
 * and currentPosition.
 */
package com.vk.core.ui.tracking.views.pager;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.vk.core.ui.tracking.UiTracker;
import com.vk.core.ui.tracking.UiTrackingScreen;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.DeferredTrackingFragment;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.internal.Intrinsics;
import xsna.PositionSet;
import xsna.TrackableFragment;
import xsna.UiTrackingScreenResolver;
import xsna.ViewTrackingHost;

public abstract class UiTrackingFragmentStateAdapter extends FragmentStateAdapter {
    public static final Companion Companion = new Companion(null);

    /**
     * Supplies page-selected events and is the queue that every tracker call is posted to, so
     * reports run later on the UI thread instead of inside the callback that triggered them.
     */
    public final ViewPager2 pager;

    /**
     * Holds fragmentCallbacks only while the adapter is attached to a RecyclerView.
     */
    public final ViewTrackingHost trackingHost;

    // Positions that have already been selected at least once.
    public final PositionSet visitedPositions;

    /**
     * Indexed by page position. A slot is null for a page not created yet or cleared by
     * removeFragment, and the list may be shorter than the page count.
     */
    public final List<Fragment> fragments;

    public final FragmentCallbacks fragmentCallbacks;

    /**
     * Is -1 until the first page is selected, and trackCurrentScreen does nothing while it is -1.
     */
    public int currentPosition;

    /**
     * Every callback except onResume falls through to the interface defaults; onResume re-reports
     * the current page.
     */
    public class FragmentCallbacks implements xsna.FragmentCallbacks {
        public FragmentCallbacks() {
        }

        @Override
        public void onAttach() {
            xsna.FragmentCallbacks.DefaultImpls.onAttach(this);
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            xsna.FragmentCallbacks.DefaultImpls.onConfigurationChanged(this, configuration);
        }

        @Override
        public void onCreate(Bundle bundle) {
            xsna.FragmentCallbacks.DefaultImpls.onCreate(this, bundle);
        }

        @Override
        public void onDestroy() {
            xsna.FragmentCallbacks.DefaultImpls.onDestroy(this);
        }

        @Override
        public void onDestroyView() {
            xsna.FragmentCallbacks.DefaultImpls.onDestroyView(this);
        }

        @Override
        public void onPause() {
            xsna.FragmentCallbacks.DefaultImpls.onPause(this);
        }

        @Override
        public void onResume() {
            UiTrackingFragmentStateAdapter.notifyResumed(UiTrackingFragmentStateAdapter.this);
        }

        @Override
        public void onStart() {
            xsna.FragmentCallbacks.DefaultImpls.onStart(this);
        }

        @Override
        public void onStop() {
            xsna.FragmentCallbacks.DefaultImpls.onStop(this);
        }
    }

    /**
     * This FragmentStateAdapter constructor takes its fragment manager and lifecycle from the host
     * fragment. Both constructors start at position -1 and register the page listener during
     * construction.
     */
    public UiTrackingFragmentStateAdapter(Fragment fragment, ViewPager2 viewPager2, ViewTrackingHost viewTrackingHost) {
        super(fragment);
        this.fragments = new ArrayList();
        this.currentPosition = -1;
        this.visitedPositions = new PositionSet();
        this.fragmentCallbacks = new FragmentCallbacks();
        this.pager = viewPager2;
        this.trackingHost = viewTrackingHost;
        registerPageListener(viewPager2);
    }

    /**
     * Same setup as the other constructor, but pages live in the given fragmentManager while the
     * lifecycle still comes from fragment.
     */
    public UiTrackingFragmentStateAdapter(Fragment fragment, ViewPager2 viewPager2, ViewTrackingHost viewTrackingHost, FragmentManager fragmentManager) {
        super(fragmentManager, fragment.getLifecycle());
        this.fragments = new ArrayList();
        this.currentPosition = -1;
        this.visitedPositions = new PositionSet();
        this.fragmentCallbacks = new FragmentCallbacks();
        this.pager = viewPager2;
        this.trackingHost = viewTrackingHost;
        registerPageListener(viewPager2);
    }

    /**
     * Like notifyResumed and pagerOf, lets the anonymous and inner classes reach adapter members.
     */
    public static final void notifyPageSelected(UiTrackingFragmentStateAdapter adapter, int position) {
        adapter.onPageChanged(position);
    }

    public static final void notifyResumed(UiTrackingFragmentStateAdapter adapter) {
        adapter.trackCurrentScreen();
    }

    /**
     * Used by removeFragment: a slot equal to the removed fragment (null-safe equality) becomes
     * null, and any other slot keeps its value.
     */
    public static final Fragment nullIfSame(Fragment fragment, Fragment fragment2) {
        if (Intrinsics.areEqual(fragment2, fragment)) {
            return null;
        }
        return fragment2;
    }

    public static final ViewPager2 pagerOf(UiTrackingFragmentStateAdapter adapter) {
        return adapter.pager;
    }

    public final void registerPageListener(ViewPager2 viewPager2) {
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                UiTrackingFragmentStateAdapter.notifyPageSelected(UiTrackingFragmentStateAdapter.this, position);
            }
        });
    }

    /**
     * Arguments are the page being left (null on the first selection), the new page, and whether
     * the new position was selected before.
     */
    public static final void trackScreenChange(Fragment fragment, Fragment fragment2, boolean visited) {
        UiTracker.INSTANCE.getTracker().onFragmentChanged(fragment, fragment2, visited);
    }

    /**
     * The false flag is passed to onScreenShown for every report that trackCurrentScreen makes.
     */
    public static final void trackScreenShown(UiTrackingScreen uiTrackingScreen) {
        UiTracker.INSTANCE.getTracker().onScreenShown(uiTrackingScreen, false);
    }

    // Reports the change only once the new fragment has reached the CREATED state.
    public final void trackFragmentChange(final Fragment fragment, final Fragment fragment2, final boolean visited) {
        // Already created: report on a later pass of the pager's queue, as ordinary pages do.
        if (fragment2.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            this.pager.post(() -> trackScreenChangeDeferred(fragment, fragment2, visited));
        } else {
            // Not created yet: wait for ON_CREATE, post the report, then remove the observer so it
            // reports only once.
            fragment2.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_CREATE) {
                        UiTrackingFragmentStateAdapter.pagerOf(UiTrackingFragmentStateAdapter.this).post(
                                () -> UiTracker.INSTANCE.getTracker().onFragmentChanged(fragment, fragment2, visited));
                        fragment2.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
    }

    /**
     * Makes the same tracker call as trackScreenChange; it serves deferred pages that are already
     * created.
     */
    public static final void trackScreenChangeDeferred(Fragment fragment, Fragment fragment2, boolean visited) {
        UiTracker.INSTANCE.getTracker().onFragmentChanged(fragment, fragment2, visited);
    }

    /**
     * Pads with nulls up to position, then inserts. Example: size 2, position 5 adds nulls at 2, 3
     * and 4, then the fragment at 5, giving size 6.
     */
    public final void addFragmentAt(int position, Fragment fragment) {
        for (int size = this.fragments.size(); size < position; size++) {
            this.fragments.add(size, null);
        }
        this.fragments.add(position, fragment);
    }

    /**
     * Returns null for an out-of-range position (including -1 before any selection) and for an
     * empty slot. It never creates a page.
     */
    public final Fragment getFragmentIfPresent(int position) {
        Fragment fragment;
        if (position < 0 || position >= this.fragments.size()) {
            fragment = null;
        } else {
            fragment = this.fragments.get(position) != null ? this.fragments.get(position) : null;
        }
        return fragment;
    }

    public final Fragment getOrCreateFragment(int position) {
        Fragment fragmentIfPresent = getFragmentIfPresent(position);
        // An empty slot falls back to createFragment, which stores the page it makes.
        return fragmentIfPresent == null ? createFragment(position) : fragmentIfPresent;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Callbacks are added here and removed in onDetachedFromRecyclerView. Keep the two paired so
        // callbacks stop once it has run.
        this.trackingHost.addFragmentCallbacks(this.fragmentCallbacks);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.trackingHost.removeFragmentCallbacks(this.fragmentCallbacks);
    }

    /**
     * The fragment of a page: made by {@link #createPageFragment} and kept at its position, so
     * the tracking reports the fragment the pager shows.
     */
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = createPageFragment(position);
        setFragment(position, fragment);
        return fragment;
    }

    public abstract Fragment createPageFragment(int position);

    public final void onPageChanged(int position) {
        // Reselecting the current page or selecting a negative position reports nothing.
        if (this.currentPosition == position || position <= -1) {
            return;
        }
        // Read before the position is added, so it is false on a page's first selection and true
        // on every later one.
        final boolean visited = this.visitedPositions.contains(position);
        this.visitedPositions.add(position);
        // Looked up before currentPosition changes, so this is the page being left.
        final Fragment fragmentIfPresent = getFragmentIfPresent(this.currentPosition);
        // May call createFragment, which stores the new page in fragments.
        final Fragment orCreateFragment = getOrCreateFragment(position);
        this.currentPosition = position;
        // Deferred pages report once their fragment is CREATED; all others report on the next
        // posted run.
        if (orCreateFragment instanceof DeferredTrackingFragment) {
            trackFragmentChange(fragmentIfPresent, orCreateFragment, visited);
        } else {
            this.pager.post(() -> trackScreenChange(fragmentIfPresent, orCreateFragment, visited));
        }
    }

    public final void removeFragment(final Fragment fragment) {
        // Slots are nulled, not removed, so the other pages keep their indices in line with the
        // pager.
        this.fragments.replaceAll(item -> nullIfSame(fragment, item));
    }

    /**
     * If position equals size, the fragment is appended; a smaller position overwrites; a larger
     * one pads through addFragmentAt. Example: size 3, position 1 replaces the second slot.
     */
    public final void setFragment(int position, Fragment fragment) {
        if (position == this.fragments.size()) {
            this.fragments.add(fragment);
        } else if (position < this.fragments.size()) {
            this.fragments.set(position, fragment);
        } else {
            addFragmentAt(position, fragment);
        }
    }

    /**
     * Runs on each resume forwarded by fragmentCallbacks and posts a screen-shown report for the
     * selected page.
     */
    public final void trackCurrentScreen() {
        int position = this.currentPosition;
        if (position == -1) {
            return;
        }
        // Builds the page if its slot is empty, for example after removeFragment cleared it.
        final Fragment orCreateFragment = getOrCreateFragment(position);
        // A TrackableFragment can opt out through shouldTrackScreen; any other fragment is always
        // reported.
        if (orCreateFragment instanceof TrackableFragment) {
            TrackableFragment trackableFragment = (TrackableFragment) orCreateFragment;
            if (!trackableFragment.shouldTrackScreen()) {
                return;
            }
        }
        final UiTrackingScreen screen = UiTrackingScreenResolver.INSTANCE.resolve(orCreateFragment);
        this.pager.post(() -> trackScreenShown(screen));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
