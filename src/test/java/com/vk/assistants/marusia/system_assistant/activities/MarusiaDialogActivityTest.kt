/*
 * Starts MarusiaDialogActivity with a pop-up type, an assistant id and a phrase, against the fake
 * server that ClipsScreenRule seeds from SEED with user 1 signed in. With an id, the dialog pop-up
 * sends the phrase to the assistant and shows the greeting and the phrase in its chat, and
 * cancelling the pop-up finishes the activity. Without an id, the activity finishes at once and
 * sends nothing. A skill-list pop-up torn down without a choice hands the session to
 * MarusiaInteractionSessionService.
 */
package com.vk.assistants.marusia.system_assistant.activities

import android.content.Intent
import com.vk.assistants.marusia.dialog_pop_up.MarusiaDialogPopUp
import com.vk.assistants.marusia.system_assistant.MarusiaInteractionSessionService
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.im.R
import com.vk.navigation.NavKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarusiaDialogActivityTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Builds the launch intent; a null assistantId still puts the extra, with a null value.
     */
    private fun intent(assistantId: String?) = Intent(RuntimeEnvironment.getApplication(), MarusiaDialogActivity::class.java)
        .putExtra(NavKeys.POP_UP_TYPE, "dialog_pop_up_type")
        .putExtra(NavKeys.ASSISTANT_ID, assistantId)
        .putExtra(NavKeys.PHRASE, "Will it rain today?")

    @Test
    fun theDialogPopUpSendsThePhraseToTheAssistantAndShowsItsChat() {
        val intent = intent("marusia")
        // A non-null resolution shows the intent matches a declared activity, so the system can
        // start it.
        assertNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0))
        val activity = Robolectric.buildActivity(MarusiaDialogActivity::class.java, intent).setup().get()
        var popUp: MarusiaDialogPopUp? = null
        waitFor {
            popUp = activity.supportFragmentManager.findFragmentByTag("MarusiaBottomSheetFragment") as? MarusiaDialogPopUp
            // Two chat rows: the seeded greeting plus the phrase just sent.
            popUp?.view?.findViewById<android.view.ViewGroup>(R.id.marusia_chat_messages)?.childCount == 2
        }
        val sent = rule.server.store().all("messages").last()
        // -200 000 000 is the seeded group's id 200 000 000 negated, the same peer the greeting
        // came from.
        assertEquals(-200_000_000L, sent.getLong("peer_id"))
        assertEquals("Will it rain today?", sent.getString("text"))
        assertTrue(shownTexts(popUp!!.requireView()).containsAll(listOf("Hello! Ask me anything.", "Will it rain today?")))

        popUp!!.requireDialog().cancel()
        // Finishing can follow the cancel through posted work, so the test waits for it.
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAnAssistantIdTheActivityClosesAndSendsNothing() {
        val activity = Robolectric.buildActivity(MarusiaDialogActivity::class.java, intent(null)).setup().get()
        assertTrue(activity.isFinishing)
        assertNull(activity.supportFragmentManager.findFragmentByTag("MarusiaBottomSheetFragment"))
        // One message is the seeded greeting alone, so nothing new was sent.
        assertEquals(1, rule.server.store().all("messages").size)
    }

    @Test
    fun aSkillListLeftWithoutAChoiceHandsTheSessionToTheAssistantsService() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearStartedServices() // the watch the app checked at its start
        // Runs the whole lifecycle down to destroy without choosing a skill, with no assistant id.
        Robolectric.buildActivity(MarusiaDialogActivity::class.java, intent(null).putExtra(NavKeys.POP_UP_TYPE, "skill_list_pop_up_type"))
            .setup().pause().stop().destroy()
        val started = shadowOf(app).nextStartedService
        assertEquals(MarusiaInteractionSessionService::class.java.name, started.component!!.className)
        // Defaults are the opposite of the expected values, so each assertion passes only if the
        // extra was really put: show is true and recording is false.
        assertTrue(started.getBooleanExtra("should_show_key", false))
        assertFalse(started.getBooleanExtra("start_recording_key", true))
    }

    private companion object {
        /**
         * One user, the assistant group 200000000, and one greeting from that group to user 1.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "groups": [{"id": 200000000, "name": "Assistant"}],
            "messages": [{"id": 1, "from_id": -200000000, "peer_id": 1, "date": 100, "text": "Hello! Ask me anything."}]
        }"""
    }
}
