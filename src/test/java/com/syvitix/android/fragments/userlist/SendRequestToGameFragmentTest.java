/*
 * Checks friend list screens inside the dialog host activity against a stub API server in which
 * user 1 is friends with users 2, 3 and 4. The game request screen, which is a FriendsFragment,
 * keeps only the friends who have the given app and returns the tapped friend as the activity's
 * result. The plain friends list, opened here for mutual friends, only lists them. awaitList()
 * waits for the expected item count and then lays the list out so rows can be clicked.
 */
package com.syvitix.android.fragments.userlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.FragmentDialogActivity;
import com.syvitix.android.TabletDialogActivity;
import com.syvitix.android.fragments.friends.FriendsFragment;
import com.vk.api.base.ApiRequest;
import com.vk.dto.common.id.UserId;
import com.vk.im.R;
import com.vk.navigation.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SendRequestToGameFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Users 2 and 4 have app 77 and user 3 only app 5; user 2's friends are 1 and 4, so user 4
        // is the only friend that users 1 and 2 share.
        server = ApiServer.start("{\"users\":["
                + "{\"id\":1,\"first_name\":\"Anna\",\"last_name\":\"L\",\"login\":\"anna\",\"password\":\"pw\",\"friends\":[2,3,4]},"
                + "{\"id\":2,\"first_name\":\"Boris\",\"last_name\":\"O\",\"apps\":[77],\"friends\":[1,4]},"
                + "{\"id\":3,\"first_name\":\"Vera\",\"last_name\":\"S\",\"apps\":[5],\"friends\":[1]},"
                + "{\"id\":4,\"first_name\":\"Gleb\",\"last_name\":\"K\",\"apps\":[77],\"online\":1,\"friends\":[1,2]}]}");
        ApiRequest.setHost(server.url());
        ApiRequest.setAccessToken(server.store().tokenFor(1));
    }

    @After
    public void tearDown() {
        // The token is global on ApiRequest, so it is cleared to keep the next test from
        // inheriting it.
        ApiRequest.setAccessToken(null);
        server.close();
    }

    /**
     * Adds the tablet dialog host to whichever Navigator a test passes, then builds that activity
     * and sets it up.
     */
    private static FragmentDialogActivity open(Navigator builder) {
        Intent intent = builder.withTabletDialog(new TabletDialogActivity.Builder(FragmentDialogActivity.class))
                .createIntent(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(FragmentDialogActivity.class, intent).setup().get();
    }

    private static RecyclerView awaitList(FragmentDialogActivity activity, int count) throws InterruptedException {
        FriendsFragment fragment = (FriendsFragment) activity.getCurrentFragment();
        // Polls up to 100 times, 50 ms apart, running main-looper work each round; on timeout it
        // carries on and the test's assertions fail instead.
        for (int i = 0; i < 100 && fragment.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = fragment.getListView();
        // A fixed measure and layout at 480 by 800 creates the view holders that clicks need.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listsFriendsWhoPlayAndReturnsTheChosenOne() throws Exception {
        // App 77 is installed by users 2 and 4, so two friends are expected.
        FragmentDialogActivity activity = open(new SendRequestToGameFragment.RequestArgsBuilder(77));
        assertTrue(activity.getCurrentFragment() instanceof SendRequestToGameFragment);
        RecyclerView list = awaitList(activity, 2);
        // The cast relies on the game request screen being a FriendsFragment, as awaitList() also
        // assumes.
        FriendsFragment fragment = (FriendsFragment) activity.getCurrentFragment();
        assertEquals(2, fragment.getAdapter().getItemCount());
        assertEquals("Boris O", fragment.getAdapter().getItems().get(0).fullName);
        assertEquals("Gleb K", fragment.getAdapter().getItems().get(1).fullName);
        assertEquals(fragment.getAdapter(), list.getAdapter());

        // Position 1 is user 4; the tap finishes the activity at once with RESULT_OK and that id
        // as "uid".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new UserId(4), shadowOf(activity).getResultIntent().getParcelableExtra("uid"));
    }

    @Test
    public void noFriendsPlayingShowsEmptyText() throws Exception {
        // No user has app 999, so the list stays empty.
        FragmentDialogActivity activity = open(new SendRequestToGameFragment.RequestArgsBuilder(999));
        // A count of zero may match before any answer arrives, so the test then waits on the empty
        // view itself, for up to 40 rounds.
        awaitList(activity, 0);
        for (int i = 0; i < 40 && activity.findViewById(R.id.friends_empty).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.friends_empty).getVisibility());
    }

    @Test
    public void plainFriendsListShowsMutualFriendsAndDoesNotPick() throws Exception {
        // Only user 4 is in the friend lists of both user 2 and the signed-in user 1, so one row
        // is expected.
        FragmentDialogActivity activity = open(new FriendsFragment.Builder().setUserId(new UserId(2)).setMutual(true).setTitle("Mutual"));
        RecyclerView list = awaitList(activity, 1);
        FriendsFragment fragment = (FriendsFragment) activity.getCurrentFragment();
        assertEquals("Gleb K", fragment.getAdapter().getItems().get(0).fullName);
        // Outside the game request screen a tap does not end the activity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(activity.isFinishing());
    }
}
