/*
 * Drives a friends grid fragment end to end under Robolectric, against a test API server seeded
 * with four users, three of whom are user 1's friends. Each test opens the fragment through a
 * Navigator intent into a FragmentDialogActivity and polls until the first page is loaded. It then
 * lays the list out by hand so that rows exist to inspect and click. FriendsGridFragment supplies
 * the paging: it calls friends.get and hands each page to onDataLoaded, so the tests assert on the
 * items and hasMore state that AbsUserListFragment keeps. The API host and token are static, so
 * setUp and tearDown set and clear them around every test.
 */
package com.vk.profilelist.impl.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.FragmentDialogActivity;
import com.syvitix.android.TabletDialogActivity;
import com.vk.api.base.ApiRequest;
import com.vk.core.util.Screen;
import com.vk.dto.user.UserProfile;
import com.vk.im.R;
import com.vk.navigation.Navigator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/**
 * Runs under Robolectric, so the activity, views and main looper are simulated on the JVM; the
 * main looper must be idled by hand for posted work to run.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsUserListFragmentTest {

    /** A user's friends in the grid, page by page from friends.get. */
    public static class FriendsGridFragment extends AbsUserListFragment {
        public FriendsGridFragment() {
            super(2);
        }

        /**
         * Maps one friends.get answer to a page: each element of response.items becomes a
         * UserProfile. hasMore is true while offset plus page size stays under response.count.
         * With the three seeded friends, a page at offset 0 holding two users gives 2 < 3, so more
         * follows; a page at offset 2 holding one user gives 3 < 3, false, and paging stops.
         * Failures reach onError wrapped in an Exception.
         */
        @Override
        public void loadPage(int offset, int count) {
            ApiRequest<JSONObject> request = new ApiRequest<>("friends.get");
            request.param("offset", offset).param("count", count);
            request.toUiObservable().subscribe(r -> {
                JSONObject response = r.getJSONObject("response");
                JSONArray items = response.getJSONArray("items");
                List<UserProfile> page = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    page.add(new UserProfile(items.getJSONObject(i)));
                }
                onDataLoaded(page, offset + page.size() < response.getInt("count"));
            }, e -> onError(new Exception(e)));
        }
    }

    /**
     * Started fresh in every setUp and closed in tearDown; its store holds the seeded users and
     * issues their tokens.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Seeds users 1 to 4; only user 1 has login details and a friends list, [2,3,4], which is
        // the list the tests expect back in that order.
        server = ApiServer.start("{\"users\":["
                + "{\"id\":1,\"first_name\":\"Anna\",\"last_name\":\"L\",\"login\":\"anna\",\"password\":\"pw\",\"friends\":[2,3,4]},"
                + "{\"id\":2,\"first_name\":\"Boris\",\"last_name\":\"O\"},"
                + "{\"id\":3,\"first_name\":\"Vera\",\"last_name\":\"S\"},"
                + "{\"id\":4,\"first_name\":\"Gleb\",\"last_name\":\"K\"}]}");
        // The host and access token are static on ApiRequest, so every request the fragment makes
        // goes to this server as user 1.
        ApiRequest.setHost(server.url());
        ApiRequest.setAccessToken(server.store().tokenFor(1));
    }

    @After
    public void tearDown() {
        // Clearing the static token keeps a later test from reusing user 1's session; the server
        // is closed after that.
        ApiRequest.setAccessToken(null);
        server.close();
    }

    /**
     * Polls the condition up to 100 times, sleeping 50 ms and then idling the main looper each
     * round so that callbacks posted by network work run; the wait is bounded near 5 seconds. On
     * timeout it returns quietly, and the caller's next assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Measures and lays out the list at exactly 480 by 800 pixels; RecyclerView creates no child
     * rows until it is laid out, so without this getChildAt would return null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Set by open and read by the tests to inspect the intents the activity started.
     */
    private FragmentDialogActivity activity;

    /**
     * The Navigator intent routes the fragment class into FragmentDialogActivity through the
     * tablet dialog builder. setup() takes the activity through its lifecycle, so the fragment is
     * attached before getCurrentFragment is read. The method then waits for the fragment's loaded
     * flag, which marks the first page.
     */
    private FriendsGridFragment open() throws InterruptedException {
        Intent intent = new Navigator(FriendsGridFragment.class)
                .withTabletDialog(new TabletDialogActivity.Builder(FragmentDialogActivity.class))
                .createIntent(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentDialogActivity.class, intent).setup().get();
        FriendsGridFragment fragment = (FriendsGridFragment) activity.getCurrentFragment();
        await(() -> fragment.loaded);
        return fragment;
    }

    /**
     * Row 1 is the second friend, user 3 in the seed order [2,3,4]. Clicking it must start an
     * ACTION_VIEW intent whose data is that user's profile address, built from id 3.
     */
    @Test
    public void showsUsersAndOpensTheClickedOnesPage() throws Exception {
        FriendsGridFragment fragment = open();
        RecyclerView list = laidOut(fragment.list);
        TextView name = list.getChildAt(1).findViewById(R.id.profile_item_name);
        assertEquals("Vera S", name.getText().toString());

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://vk.com/id3", opened.getDataString());

        // With the last row in view the next page comes by itself: the last friend, once, and no more after it.
        await(() -> fragment.items.size() == 3 && !fragment.hasMore);
        // Unwraps each uid to its raw long so that the order can be compared with plain Long
        // values.
        List<Long> ids = new ArrayList<>();
        for (UserProfile user : fragment.items) {
            ids.add(user.uid.getValue());
        }
        assertEquals(List.of(2L, 3L, 4L), ids);
        assertEquals(false, fragment.hasMore);
    }

    @Test
    public void wideScreensFitAsManyColumnsAsTheWidthHolds() throws Exception {
        FriendsGridFragment fragment = open();
        View content = fragment.contentView;
        // Zeroing the padding makes the content width exactly what layout() sets below, so the
        // expected counts depend only on that width.
        content.setPadding(0, 0, 0, 0);
        // Three 270dp spans plus 100dp of slack, converted with Screen.dp, so the sum is in pixels
        // at the test density.
        int width = Screen.dp(270) * 3 + Screen.dp(100);
        content.layout(0, 0, width, 100);

        // For the same width, a 500dp screen is expected to give 1 column and an 800dp screen 3.
        fragment.screenWidthDp = 500;
        assertEquals(1, fragment.getColumnCount());
        fragment.screenWidthDp = 800;
        assertEquals(3, fragment.getColumnCount());
        fragment.compactColumns = true;
        // Compact mode expects the width split into 160dp cells, with integer division dropping
        // the remainder.
        assertEquals(width / Screen.dp(160), fragment.getColumnCount());
        // before layout there is one column whatever the screen
        content.layout(0, 0, 0, 100);
        assertEquals(1, fragment.getColumnCount());
    }
}
