/*
 * Exercises GridFragment paging, refresh and the empty state through a small subclass whose
 * loadPage slices an in-memory list and answers at once through onDataLoaded. Each test adds the
 * fragment to a plain FragmentActivity with commitNow and then calls loadData by hand. The paging
 * test scrolls to the end until hasMore turns false, then checks the offsets that were asked for
 * and that refresh replaces the items. The empty test clears the data first and expects the empty
 * text with the progress view hidden.
 */
package com.syvitix.android.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.im.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GridFragmentTest {

    /** A grid over 120 names, served in pages as an API would; two columns when wide. */
    public static class NamesFragment extends GridFragment<String> {
        /**
         * The full data set; tests shrink or clear it to change what later loads return.
         */
        final List<String> server = new ArrayList<>();
        /**
         * Each offset loadPage receives, in call order.
         */
        final List<Integer> asked = new ArrayList<>();

        public NamesFragment() {
            // Page size 50; over 120 names that gives offsets 0, 50 and 100.
            super(50);
            for (int i = 0; i < 120; i++) {
                server.add("name" + i);
            }
        }

        @Override
        public void loadPage(int offset, int count) {
            asked.add(offset);
            // Both bounds are clamped, so an offset past the end yields an empty page rather than
            // an exception; offset 100 with count 50 yields name100 to name119.
            List<String> page = new ArrayList<>(server.subList(Math.min(offset, server.size()), Math.min(offset + count, server.size())));
            // hasMore stays true while the page ends before the last name: 50 and 100 are below
            // 120, and 150 is not, so the third page ends paging.
            onDataLoaded(page, offset + count < server.size());
        }

        @Override
        public int getColumnCount() {
            // Reads the laid-out width: 480dp at mdpi is 480 px, which gives two columns, while an
            // unmeasured view reports width 0 and gets one column.
            return contentView.getWidth() >= 400 ? 2 : 1;
        }

        @Override
        public GridAdapter<?> createAdapter() {
            return new GridAdapter<Holder>() {
                @Override
                public Holder onCreateItemHolder(ViewGroup parent, int viewType) {
                    TextView view = new TextView(parent.getContext());
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 40));
                    return new Holder(view);
                }
            };
        }
    }

    static class Holder extends RecyclerView.ViewHolder implements GridFragment.Bindable<String> {
        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(String item) {
            ((TextView) itemView).setText(item);
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void loadsPagesOnScrollUntilTheLastAndRefreshReplaces() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NamesFragment fragment = new NamesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.loadData();
        assertEquals(50, fragment.items.size());
        settle();
        assertEquals("name0", ((TextView) fragment.list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals(2, ((GridLayoutManager) fragment.list.getLayoutManager()).getSpanCount());

        // At most 10 rounds, so a paging fault cannot loop forever; each round jumps to the last
        // item and then scrolls down 10 px, so a real downward scroll is reported.
        for (int i = 0; i < 10 && fragment.hasMore; i++) {
            fragment.list.scrollToPosition(fragment.items.size() - 1);
            settle();
            fragment.list.scrollBy(0, 10);
            settle();
        }
        assertEquals(120, fragment.items.size());
        assertFalse(fragment.hasMore);
        assertEquals(List.of(0, 50, 100), fragment.asked);

        // Keeps only name0 to name9, so the reload after refresh returns 10 items.
        fragment.server.subList(10, 120).clear();
        fragment.refresh();
        assertEquals(10, fragment.items.size());
        // After refresh, loaded is still true, and the empty view stays hidden because items came
        // back.
        assertTrue(fragment.loaded);
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.grid_empty).getVisibility());
    }

    @Test
    public void emptyAnswerShowsEmptyText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NamesFragment fragment = new NamesFragment();
        fragment.server.clear();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.loadData();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.grid_empty).getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.grid_progress).getVisibility());
    }
}
