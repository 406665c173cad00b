/*
 * Checks two things VKRecyclerView adds to RecyclerView. A click on a row reaches that row's
 * holder when it implements UsableRecyclerView.Clickable. Scroll listeners written for AbsListView
 * get the first visible position, the visible count and the total. Twenty 100-pixel rows in a
 * 450-pixel-tall list give the numbers checked after layout and after a 250-pixel scroll.
 */
package me.brasavel.appkit.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VKRecyclerViewTest {

    /**
     * Adapter positions of clicked rows, in click order.
     */
    private final List<Integer> tapped = new ArrayList<>();
    /**
     * One entry per onScroll call: first, visible, total.
     */
    private final List<int[]> scrolls = new ArrayList<>();

    private class Row extends RecyclerView.ViewHolder implements UsableRecyclerView.Clickable {
        Row(ViewGroup parent) {
            super(new TextView(parent.getContext()));
            // Fixed 100-pixel rows let visible positions be worked out from the scroll offset.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        }

        @Override
        public void onClick() {
            tapped.add(getBindingAdapterPosition());
        }
    }

    @Test
    public void aTappedRowGoesToItsHolderAndScrollsReachListStyleListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VKRecyclerView list = new VKRecyclerView(activity, Robolectric.buildAttributeSet().build());
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<Row>() {
            @NonNull
            @Override
            public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Row(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull Row holder, int position) {
                ((TextView) holder.itemView).setText("Row " + position);
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        list.addScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                scrolls.add(new int[] {first, visible, total});
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 450));
        // Runs pending main-thread work so the list is laid out and has children before they are
        // clicked.
        ShadowLooper.idleMainLooper();

        list.getChildAt(2).performClick();
        assertEquals(List.of(2), tapped);

        // After 250 pixels the window spans pixels 250 to 700. That touches rows 2 through 6, so
        // first is 2 and visible is 5.
        list.scrollBy(0, 250);
        int[] last = scrolls.get(scrolls.size() - 1);
        assertEquals(2, last[0]);
        assertEquals(5, last[1]);
        assertEquals(20, last[2]);
        // The test expects the laid-out children to start at row 2 after the scroll, so child 1 is
        // position 3.
        list.getChildAt(1).performClick();
        assertEquals(List.of(2, 3), tapped);
    }
}
