/*
 * Covers the viewer poll flow. The questions config is parsed and saved, and a poll is shown after
 * a view. Checking answers follows a rule of exclusion, and the chosen answer is sent to a local
 * test server. The tests also fetch the config from the server, reject a config with no questions,
 * reload the saved config, and judge views as bad. Session identity and storage are static and set
 * up again before each test.
 */
package vigo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import stubs.VigoServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VigoPerceptionTest {

    /**
     * One question q1 with three answers, threshold 2, and two scenarios. The scenario "1_bad"
     * also refers to q9, which the questions list does not define.
     */
    private static final String CONFIG = "{\"freq\":3400,\"quota\":true,\"threshold\":2,"
            + "\"questions\":[{\"id\":\"q1\",\"text\":\"What went wrong?\",\"answers\":[\"Stalls\",\"Bad picture\",\"All fine\"]}],"
            + "\"scenarios\":{\"1\":[\"q1\"],\"1_bad\":[\"q1\",\"q9\"]}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Sets the user id and service id that later show up as the cid and svcid query
        // parameters.
        VigoSession.init(app, "user-7", "5d18");
        // Clears the saved config and poll state, so each test starts as if no poll had ever been
        // asked.
        config.storage.getSharedPreferences().edit().clear().commit();
    }

    @Test
    public void configGivesThePollThatIsShownAfterAViewAndItsAnswerIsSent() throws Exception {
        try (VigoServer server = new VigoServer()) {
            // Points requests at the local server, so the answer can be awaited there.
            GlobalConfig.url = server.address();
            VigoUserPerceptionConfig parsed = VigoConfigParser.parseQuestionsJson(app, new JSONObject(CONFIG));
            assertNotNull(parsed);
            assertEquals(1, parsed.scenarios.get("1").size());
            assertEquals("q1", parsed.scenarios.get("1").get(0).id);
            // A scenario id without a question stays as an empty place.
            assertNull(parsed.scenarios.get("1_bad").get(1));
            assertTrue(VigoSession.canAskPerception());

            VigoSession session = new VigoSession("5d18");
            // A plain activity standing for the player. The poll is expected to be started from it
            // when the session stops.
            Activity player = Robolectric.buildActivity(Activity.class).setup().get();
            session.stop(player, true);
            Intent poll = shadowOf(player).getNextStartedActivity();
            assertNotNull("poll shown after the view", poll);
            assertEquals("1", poll.getStringExtra("scenarioId"));
            // The poll carries the scenario it shows and the id of the session it follows.
            assertEquals(session.id, poll.getIntExtra("bootstrapId", -1));
            // Just asked: the next poll waits for its period.
            assertFalse(VigoSession.canAskPerception());

            ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, poll).setup();
            FeedbackActivity activity = controller.get();
            LinearLayout items = activity.findViewById(R.id.checkItems);
            assertEquals(3, items.getChildCount());
            // The checkboxes come in the reverse of the config's answer order, so the last answer,
            // "All fine", is child 0.
            CheckBox allFine = (CheckBox) items.getChildAt(0);
            CheckBox badPicture = (CheckBox) items.getChildAt(1);
            CheckBox stalls = (CheckBox) items.getChildAt(2);
            assertEquals("All fine", allFine.getText().toString());

            stalls.setChecked(true);
            badPicture.setChecked(true);
            assertTrue(stalls.isChecked() && badPicture.isChecked());
            // The last answer excludes the others, and they exclude it.
            allFine.setChecked(true);
            assertFalse(stalls.isChecked() || badPicture.isChecked());
            stalls.setChecked(true);
            assertFalse(allFine.isChecked());

            // Pressing next finishes the poll and sends its answer.
            activity.findViewById(R.id.vigo_feedback_next).performClick();
            assertTrue(activity.isFinishing());

            Uri answer = uri(server.await("/uxzoom/3/perception"));
            assertNotNull("answer sent", answer);
            assertEquals("q1", answer.getQueryParameter("question"));
            // Only Stalls stays checked, and it is the first of the three answers in the config.
            // The expected "100" has one digit per answer in config order.
            assertEquals("100", answer.getQueryParameter("answer"));
            assertEquals("5d18", answer.getQueryParameter("svcid"));
            // The user id is sent as its MD5 hash, not as plain text.
            assertEquals(Vigo.md5("user-7"), answer.getQueryParameter("cid"));
        }
    }

    @Test
    public void sessionWithStarsFetchesThePollConfigFromTheServer() throws Exception {
        try (VigoServer server = new VigoServer()) {
            server.setPerceptionConfig(CONFIG);
            VigoUserPerceptionConfig.latest = null;
            // Building with stars makes the SDK fetch the poll config from the debug server in the
            // background.
            new VigoBootstrapBuilder(app, "user-7").withDebug(server.address()).withStars().build("5d60");
            // Polls every 20 ms for up to 10 seconds. A fetch that never arrives leaves latest
            // null or empty, and the assertions below then fail.
            long deadline = System.currentTimeMillis() + 10_000;
            // Loading the (empty) saved config also sets latest, so wait for the fetched questions.
            while ((VigoUserPerceptionConfig.latest == null || VigoUserPerceptionConfig.latest.scenarios.get("1").isEmpty())
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertNotNull("config fetched", VigoUserPerceptionConfig.latest);
            assertEquals("q1", VigoUserPerceptionConfig.latest.scenarios.get("1").get(0).id);
            // The config request has to carry the service id this build used.
            Uri request = uri(server.await("/uxzoom/3/config"));
            assertEquals("5d60", request.getQueryParameter("svcid"));
        }
    }

    @Test
    public void brokenConfigGivesNoPoll() throws Exception {
        // A config with frequency and quota but no questions or scenarios gives null, meaning no
        // poll.
        assertNull(VigoConfigParser.parseQuestionsJson(app, new JSONObject("{\"freq\":1,\"quota\":true}")));
    }

    @Test
    public void savedConfigComesBackWithItsQuestions() throws Exception {
        VigoConfigParser.parseQuestionsJson(app, new JSONObject(CONFIG));
        // Clearing the in-memory config makes getConfig read back the copy saved while parsing.
        VigoUserPerceptionConfig.latest = null;
        VigoUserPerceptionConfig loaded = VigoUserPerceptionConfig.getConfig();
        assertNotNull(loaded);
        assertEquals("What went wrong?", loaded.scenarios.get("1").get(0).text);
        assertEquals(3, loaded.scenarios.get("1").get(0).answers.length);
        assertEquals(2, loaded.threshold);
    }

    @Test
    public void badViewsAreThoseThatFroze() {
        // With limits 2 and 5, a report from 3 and 0 is bad and one from 1 and 0 is not. A second
        // value of 1 makes the report bad even when the first value is 1.
        assertTrue(new ViewQualityReport(3, 0).isBadView(2, 5));
        assertFalse(new ViewQualityReport(1, 0).isBadView(2, 5));
        assertTrue(new ViewQualityReport(1, 1).isBadView(2, 5));
    }

    private static Uri uri(java.net.URI request) {
        // Turns the request the server received into an Android Uri for reading query parameters.
        // It gives null when await returned nothing, so the caller's assertNotNull reports the
        // missing request.
        return request == null ? null : Uri.parse(request.toString());
    }
}
