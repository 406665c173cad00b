/*
 * Tests the dialogs list screen end to end, against a local ApiServer seeded from JSON. setUp
 * points the API at the server, signs in through auth.signIn as the seeded user with a login,
 * stores the token, and starts the test engine and UI setup with a callback that records opened
 * dialog ids. open adds the fragment to a fresh activity, and waitFor polls the main looper
 * because loading runs asynchronously. The tests cover the rows and taps, attachment-only
 * messages, updates after an engine event, the unread folder, a failed load and its retry,
 * scrolling, the channels carousel and banners, and the opening report. tearDown resets the global
 * feature flags and the token, and closes the server.
 */
package com.vk.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.MessengerApplication;
import com.vk.api.base.ApiRequest;
import com.vk.core.util.AppContextHolder;
import com.vk.im.R;
import com.vk.im.engine.ImEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import stubs.ApiServer;
import xsna.CarouselItemsState;
import xsna.ChannelsCarouselInteractor;
import xsna.ChannelsCarouselSource;
import xsna.DefaultImFeatureFlags;
import xsna.ImChannels;
import xsna.ImFeatureFlagsProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsScreenFragmentTest {
    /**
     * User 1 is the one with login and password; message 1 goes from user 2 to user 1 at date 100,
     * message 2 from user 1 to user 3 at date 200, and there is a read mark for user 1 on peer 2
     * and a group 5.
     */
    private static final String SEED = "{\"users\":["
            + "{\"id\":1,\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"login\":\"ann\",\"password\":\"pw\"},"
            + "{\"id\":2,\"first_name\":\"Bob\",\"last_name\":\"Ray\"},"
            + "{\"id\":3,\"first_name\":\"Cara\",\"last_name\":\"Fox\"}],"
            + "\"messages\":["
            + "{\"id\":1,\"from_id\":2,\"peer_id\":1,\"text\":\"hello from Bob\",\"date\":100},"
            + "{\"id\":2,\"from_id\":1,\"peer_id\":3,\"text\":\"see you, Cara\",\"date\":200}],"
            + "\"read_marks\":[{\"user_id\":1,\"peer_id\":2,\"read\":true,\"up_to\":1}],"
            + "\"groups\":[{\"id\":5,\"name\":\"News\"}]}";
    /**
     * Its negative from_id pairs with group 5 in SEED and with the carousel item id -5 below; the
     * date of 300 makes it the newest message.
     */
    private static final String CHANNEL_MESSAGE = "{\"id\":3,\"from_id\":-5,\"peer_id\":1,\"text\":\"today's news\",\"date\":300}";

    private ApiServer server;
    /**
     * Dialog ids handed to the open callback, in tap order.
     */
    private final List<Long> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        MessengerApplication.initNetwork(app);
        server = ApiServer.start(SEED);
        ApiRequest.setHost(server.url());
        // Sign-in runs without auth because there is no token yet; the token is read from
        // response.access_token.
        JSONObject signIn = new ApiRequest<JSONObject>("auth.signIn").param("username", "ann").param("password", "pw")
                .withoutAuth().executeSync();
        ApiRequest.setAccessToken(signIn.getJSONObject("response").getString("access_token"));

        ImUiTestEngine.start(app, 1);
        ImUiSetup.init(app, (context, dialogId, title) -> opened.add(dialogId));
    }

    @After
    public void tearDown() {
        // The flags provider is global, so channels are turned back off for the next test.
        ImFeatureFlagsProvider.set(new DefaultImFeatureFlags(false));
        ApiRequest.setAccessToken(null);
        server.close();
    }

    private DialogsScreenFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogsScreenFragment fragment = new DialogsScreenFragment();
        fragment.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Polls for up to 10 seconds: each round runs main looper tasks so results reach the views,
     * then sleeps so background work can progress, and throws AssertionError on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    private static RecyclerView list(DialogsScreenFragment fragment) {
        return fragment.requireView().findViewById(R.id.dialogs_list);
    }

    private static int count(DialogsScreenFragment fragment) {
        RecyclerView.Adapter<?> adapter = list(fragment).getAdapter();
        // Gives -1 before an adapter is set, so a wait for 0 means an attached but empty list.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDialogsWithTitleAndLastMessageAndOpensTheTappedOne() throws Exception {
        DialogsScreenFragment fragment = open();
        // SEED yields two dialogs, with user 3 and with user 2.
        waitFor(() -> count(fragment) == 2);
        RecyclerView list = list(fragment);
        // Rows exist as children only after a measure and layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The dialog whose last message is at date 200 comes before the one at date 100.
        assertEquals("Cara Fox", text(first, R.id.dialog_title));
        assertEquals("see you, Cara", text(first, R.id.dialog_text));
        assertEquals("Bob Ray", text(second, R.id.dialog_title));
        assertEquals("hello from Bob", text(second, R.id.dialog_text));
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.dialogs_list_empty).getVisibility());
        assertEquals("Messages", ((TextView) fragment.requireView().findViewById(R.id.dialogs_header_title)).getText().toString());

        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the second row passes peer id 2 to the open callback.
        assertEquals(List.of(2L), opened);
    }

    @Test
    public void aLastMessageWithOnlyAnAttachmentShowsTheAttachmentsKind() throws Exception {
        // An empty-text message carrying only a voice message, at date 300, becomes the newest in
        // the dialog with user 2, so that dialog moves to row 0.
        server.store().add("messages", new JSONObject("{\"from_id\":2,\"peer_id\":1,\"text\":\"\",\"date\":300,"
                + "\"attachments\":[{\"type\":\"audio_message\",\"audio_message\":{\"id\":8,\"owner_id\":2,\"duration\":3}}]}"));
        DialogsScreenFragment fragment = open();
        waitFor(() -> count(fragment) == 2);
        RecyclerView list = list(fragment);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Voice message", text(list.getChildAt(0), R.id.dialog_text));
    }

    @Test
    public void newMessageOnTheServerShowsAfterTheEngineReportsTheChange() throws Exception {
        DialogsScreenFragment fragment = open();
        waitFor(() -> count(fragment) == 2);

        // Changes only the server; the list does not reload until the engine event below.
        new ApiRequest<JSONObject>("messages.send").param("peer_id", 2).param("message", "and hi again").executeSync();
        ImEngine.getInstance().publishEvent(new com.vk.im.engine.events.OnDialogsChangedEvent(null, 2));
        RecyclerView list = list(fragment);
        // Measured and laid out again on each poll, because the update rebinds or reorders rows.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getChildCount() > 0 && "and hi again".equals(text(list.getChildAt(0), R.id.dialog_text));
        });
        // The updated dialog moved to the top.
        assertEquals("Bob Ray", text(list.getChildAt(0), R.id.dialog_title));
    }

    @Test
    public void unreadFolderLeavesOutReadDialogsAndTellsTheListIsEmpty() throws Exception {
        DialogsScreenFragment fragment = open();
        waitFor(() -> count(fragment) == 2);
        // The tabs are the first child of the folder pager container: All and Unread.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment.requireView().findViewById(R.id.folders_pager_container)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Unread", ((TextView) tabs.getChildAt(1)).getText().toString());

        tabs.getChildAt(1).performClick();
        // Neither seeded dialog counts as unread, so the folder's list empties.
        waitFor(() -> count(fragment) == 0);
        TextView empty = fragment.requireView().findViewById(R.id.dialogs_list_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(fragment.getString(R.string.im_dialogs_list_empty), empty.getText().toString());
    }

    @Test
    public void failedLoadShowsTheErrorAndATapRetries() throws Exception {
        String token = ApiRequest.getAccessToken();
        // Without a token the load fails, and the empty view shows the error text.
        ApiRequest.setAccessToken(null);
        DialogsScreenFragment fragment = open();
        TextView empty = fragment.requireView().findViewById(R.id.dialogs_list_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(fragment.getString(R.string.im_dialogs_list_error), empty.getText().toString());
        assertEquals(0, count(fragment));

        // The token comes back before the tap, so the retry succeeds.
        ApiRequest.setAccessToken(token);
        empty.performClick();
        waitFor(() -> count(fragment) == 2);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void scrollToTopIsHandledByTheList() throws Exception {
        DialogsScreenFragment fragment = open();
        waitFor(() -> count(fragment) == 2);
        assertTrue(fragment.scrollToTop());
    }

    /**
     * One object plays all three channel roles: it reports 3 unread, emits one carousel item (id
     * -5, News, 3), and records opens.
     */
    private static final class TestChannels implements ImChannels, ChannelsCarouselInteractor, ChannelsCarouselSource {
        final List<Long> openedChannels = new ArrayList<>();
        int openedAll;

        @Override
        public ChannelsCarouselSource getCarouselSource() {
            return this;
        }

        @Override
        public ChannelsCarouselInteractor getCarouselInteractor() {
            return this;
        }

        @Override
        public Observable<Integer> observeUnreadCount() {
            return Observable.just(3);
        }

        @Override
        public void openChannels(Context context) {
            openedAll++;
        }

        @Override
        public Observable<CarouselItemsState> observe() {
            // Emits a single loaded state and completes.
            return Observable.just(new CarouselItemsState.Loaded(List.of(new CarouselItemsState.Item(-5L, "News", 3))));
        }

        @Override
        public Observable<CarouselItemsState> observeItems() {
            return observe();
        }

        @Override
        public void openChannel(Context context, CarouselItemsState.Item item) {
            openedChannels.add(item.getId());
        }
    }

    @Test
    public void withChannelsOnTheChannelGoesToTheCarouselNotTheList() throws Exception {
        // Restarts the server with the channel message added after message 2 in the messages
        // array, and signs in again on the new server.
        server.close();
        server = ApiServer.start(SEED.replace("\"date\":200}]", "\"date\":200}," + CHANNEL_MESSAGE + "]"));
        ApiRequest.setHost(server.url());
        JSONObject signIn = new ApiRequest<JSONObject>("auth.signIn").param("username", "ann").param("password", "pw")
                .withoutAuth().executeSync();
        ApiRequest.setAccessToken(signIn.getJSONObject("response").getString("access_token"));
        // Turns channels on before UI setup receives the channels object.
        ImFeatureFlagsProvider.set(new DefaultImFeatureFlags(true));
        TestChannels channels = new TestChannels();
        ImUiSetup.init(RuntimeEnvironment.getApplication(), (context, dialogId, title) -> opened.add(dialogId), channels);

        DialogsScreenFragment fragment = open();
        // Still two rows: the channel message does not add one to the list.
        waitFor(() -> count(fragment) == 2);
        View root = fragment.requireView();
        ViewGroup carousel = root.findViewById(R.id.channels_carousel_container);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // The item's title is the first child of the carousel's first child.
        TextView channel = (TextView) ((ViewGroup) carousel.getChildAt(0)).getChildAt(0);
        assertEquals("News", channel.getText().toString());
        channel.performClick();
        assertEquals(List.of(-5L), channels.openedChannels);

        TextView banner = root.findViewById(R.id.channels_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The 3 comes from observeUnreadCount.
        assertEquals("3 new posts in channels", banner.getText().toString());
        banner.performClick();
        assertEquals(1, channels.openedAll);
        // With a non-empty carousel, the onboarding banner container is visible as well.
        assertEquals(View.VISIBLE, root.findViewById(R.id.channels_onboarding_banner_container).getVisibility());
    }

    @Test
    public void openingIsMeasuredFromTheRequestToTheFirstDrawUnderTheGivenTrackId() throws Exception {
        List<com.vk.im.ui.reporters.OpenChatListReporterImpl.Report> reports = new ArrayList<>();
        // The fourth argument receives each opening report.
        ImUiSetup.init(RuntimeEnvironment.getApplication(), (context, dialogId, title) -> opened.add(dialogId), new TestChannels(), report -> {
            reports.add(report);
            return kotlin.Unit.INSTANCE;
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogsScreenFragment fragment = new DialogsScreenFragment();
        Bundle args = new Bundle();
        // The track id is passed in the fragment's arguments under this key.
        args.putString("performance_track_id", "track-1");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waits for the reporter to deliver; no report arrives before then.
        waitFor(() -> !reports.isEmpty());

        com.vk.im.ui.reporters.OpenChatListReporterImpl.Report report = reports.get(0);
        // The report carries the fragment's own session id and the given track id, and is not
        // marked interrupted.
        assertEquals(fragment.sessionId, report.getSessionId());
        assertEquals("track-1", report.getTrackId());
        assertEquals(false, report.getInterrupted());
        assertTrue(report.getPoints().containsKey(com.vk.im.engine.reporters.performance.OpenChatListReporter.MeasuringPoint.RESUMED));
        assertTrue(report.getPoints().containsKey(com.vk.im.engine.reporters.performance.OpenChatListReporter.MeasuringPoint.CONTENT_SHOWN));
        assertTrue(report.getSpans().containsKey(com.vk.im.engine.reporters.performance.OpenChatListReporter.Span.ON_CREATE));
        assertTrue(report.getSpans().containsKey(com.vk.im.engine.reporters.performance.OpenChatListReporter.Span.ON_CREATE_VIEW));
    }
}
