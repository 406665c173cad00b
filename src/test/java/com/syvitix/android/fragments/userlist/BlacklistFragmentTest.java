/*
 * Checks the blacklist screen inside the dialog host activity against a stub API server in which
 * user 1 has banned users 3 and 2. Before each test, setUp() points the API at that server with
 * user 1's token; afterwards, tearDown() clears the token and stops the server, so tests share no
 * state. Results are not ready right after an action, so each step waits with await() on the
 * fragment's profiles or on a view before asserting.
 */
package com.syvitix.android.fragments.userlist;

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
import com.vk.im.R;
import com.vk.navigation.Navigator;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BlacklistFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The banned array of user 1 is the blacklist, and its order, 3 then 2, is the order the
        // screen is expected to list.
        server = ApiServer.start("{\"users\":["
                + "{\"id\":1,\"first_name\":\"Anna\",\"last_name\":\"L\",\"login\":\"anna\",\"password\":\"pw\",\"banned\":[3,2]},"
                + "{\"id\":2,\"first_name\":\"Boris\",\"last_name\":\"O\"},"
                + "{\"id\":3,\"first_name\":\"Vera\",\"last_name\":\"S\"}]}");
        ApiRequest.setHost(server.url());
        ApiRequest.setAccessToken(server.store().tokenFor(1));
    }

    @After
    public void tearDown() {
        // The token is set globally on ApiRequest, so it is cleared to keep it out of the next
        // test.
        ApiRequest.setAccessToken(null);
        server.close();
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and then running pending main-looper work, so about
     * five seconds at most. It returns quietly on timeout, and the assertion after it reports the
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RecyclerView laidOut(BlacklistFragment fragment) {
        RecyclerView list = fragment.getList();
        // Rows get view holders only after layout, so the list is measured and laid out at a fixed
        // 480 by 800 before positions are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private BlacklistFragment open() throws InterruptedException {
        Intent intent = new Navigator(BlacklistFragment.class)
                .withTabletDialog(new TabletDialogActivity.Builder(FragmentDialogActivity.class))
                .createIntent(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // fragment exists when it is read below.
        FragmentDialogActivity activity = Robolectric.buildActivity(FragmentDialogActivity.class, intent).setup().get();
        BlacklistFragment fragment = (BlacklistFragment) activity.getCurrentFragment();
        // Two profiles means both banned users were loaded.
        await(() -> fragment.profiles.size() == 2);
        return fragment;
    }

    @Test
    public void listsBlockedUsersAndUnblocksOne() throws Exception {
        BlacklistFragment fragment = open();
        assertEquals("Blacklist", ((TextView) fragment.requireView().findViewById(R.id.user_list_title)).getText().toString());
        // User 3 first and user 2 second follows the order of the banned array.
        assertEquals("Vera S", fragment.profiles.get(0).fullName);
        assertEquals("Boris O", fragment.profiles.get(1).fullName);

        RecyclerView list = laidOut(fragment);
        // Removing position 0 unblocks user 3, after which the server's banned array keeps only id
        // 2.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_remove).performClick();
        await(() -> fragment.profiles.size() == 1);
        assertEquals("Boris O", fragment.profiles.get(0).fullName);
        JSONArray banned = server.store().byId("users", 1).getJSONArray("banned");
        assertEquals(1, banned.length());
        assertEquals(2, banned.getLong(0));
    }

    @Test
    public void serverRefusalKeepsUserAndShowsError() throws Exception {
        BlacklistFragment fragment = open();
        // Someone else took Vera off the list already: the server answers 0.
        server.store().byId("users", 1).getJSONArray("banned").remove(0);

        // After the store change user 3 is no longer banned, so the removal is refused.
        laidOut(fragment).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_remove).performClick();
        // The refusal ends in a toast with the blacklist error text, and both profiles stay
        // listed.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.blacklist_remove_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, fragment.profiles.size());
    }

    @Test
    public void emptyBlacklistShowsEmptyText() throws Exception {
        // The blacklist is emptied before the screen opens, which is why open(), with its wait for
        // two profiles, is not used here.
        server.store().byId("users", 1).put("banned", new JSONArray());
        Intent intent = new Navigator(BlacklistFragment.class)
                .withTabletDialog(new TabletDialogActivity.Builder(FragmentDialogActivity.class))
                .createIntent(RuntimeEnvironment.getApplication());
        FragmentDialogActivity activity = Robolectric.buildActivity(FragmentDialogActivity.class, intent).setup().get();
        // The empty view is read from the activity, and the test waits for it to turn visible
        // after the empty answer.
        TextView empty = activity.findViewById(R.id.user_list_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Your blacklist is empty", empty.getText().toString());
    }
}
