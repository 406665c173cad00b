/*
 * Walks an admin through the setup of a community whose setup is unfinished. Opening a community's
 * page through ProfileRouter brings up CommunityOnboardingFragment at the step recorded in the
 * seed. Each Next saves that step's field to the group's record in the server store before moving
 * on. City and country are chosen on a separate pick screen, whose result the helper delivers back
 * to the setup by hand. Groups 20 and 21 have onboarding status 1 and get the setup; group 22 has
 * status 2 and does not, and group 20 behaves the same way once its setup is finished.
 */
package com.vk.profile.onboarding.impl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.ImagePickerActivity
import com.syvitix.android.fragments.cities.CitySelectFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.profile.ui.community.CommunityFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import router.ProfileRouteOptions
import router.ProfileRouter
import java.io.File

/**
 * The setup of a community its admin has not finished: its page (opened where the app opens
 * profiles) goes on with it from the step reached, and each step saves what it filled in; the city
 * and country come from their picks, and a finished setup is not offered again.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityOnboardingFragmentTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own rule and store from SEED
     * with user 1 signed in.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Routes to the community and launches the started activity without waiting for anything to
     * show.
     */
    private fun openPage(id: Long) {
        val app = RuntimeEnvironment.getApplication()
        ProfileRouter.get().openProfile(app, UserId(-id), ProfileRouteOptions.Options())
        rule.launch(shadowOf(app).nextStartedActivity)
    }

    /**
     * Waits until the current screen of rule.activity is the setup fragment, with a view and at
     * least one shown text, and fails with "no onboarding opened" otherwise.
     */
    private fun openOnboarding(id: Long): CommunityOnboardingFragment {
        openPage(id)
        var fragment: CommunityOnboardingFragment? = null
        rule.settle {
            fragment = rule.activity.current() as? CommunityOnboardingFragment
            fragment?.view != null && texts(fragment!!).isNotEmpty()
        }
        return checkNotNull(fragment) { "no onboarding opened" }
    }

    private fun texts(fragment: CommunityOnboardingFragment): List<String> = shownTexts(layOut(fragment.requireView()))

    private fun <V : View> view(fragment: CommunityOnboardingFragment, id: Int): V = fragment.requireView().findViewById(id)

    private fun title(fragment: CommunityOnboardingFragment): String =
        view<TextView>(fragment, R.id.community_onboarding_title).text.toString()

    /**
     * The group's current record in the server store, read again on each call.
     */
    private fun group(id: Long) = rule.server.store().byId("groups", id)

    /** Taps the setup's [row] and picks [place] in the pick it opens, whose result goes back to the setup. */
    private fun pick(fragment: CommunityOnboardingFragment, row: Int, place: String) {
        val host = fragment.requireActivity()
        // The tap starts the pick screen for a result. The test waits for that request and
        // launches its intent as a screen of its own.
        view<View>(fragment, row).performClick()
        rule.settle { shadowOf(host).peekNextStartedActivityForResult() != null }
        val started = shadowOf(host).nextStartedActivityForResult.intent
        val screen = rule.launch(started)
        // The pick screen is given the host as its calling activity, as it would have when started
        // for a result.
        shadowOf(screen).setCallingActivity(host.componentName)
        val list = (rule.shown(screen) as CitySelectFragment).requireView().findViewById<RecyclerView>(R.id.list)
        // The seed has two cities and two countries, so a list of two means it has loaded. The
        // item whose text equals place is then tapped.
        rule.settle { list.adapter?.itemCount == 2 }
        (0 until layOut(list).childCount).map { list.getChildAt(it) as TextView }.first { it.text == place }.performClick()
        rule.settle { screen.isFinishing }
        // The pick screen's result code and intent are handed to the host through receiveResult,
        // for the same intent the host started.
        shadowOf(host).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // The pick screen is closed only after its result has been read.
        rule.closeLast()
        // The setup shows the picked name once it has taken the result.
        rule.settle { texts(fragment).contains(place) }
    }

    /** The community's page opens and stays without the setup. */
    private fun opensWithoutSetup(id: Long, name: String) {
        openPage(id)
        rule.settle { (rule.activity.current() as? CommunityFragment)?.view?.let { shownTexts(layOut(it)).contains(name) } == true }
        // Extra settle passes give any later switch to the setup time to happen before the page is
        // checked again.
        repeat(3) { rule.settle { true } }
        assertTrue(rule.activity.current() is CommunityFragment)
    }

    @Test
    fun theSetupGoesOnFromTheStepReachedSavesEachStepAndIsDoneForGood() {
        val fragment = openOnboarding(20)
        rule.settle { texts(fragment).contains("Bakers") }
        assertEquals("Tell what the community is about", title(fragment))
        assertTrue(texts(fragment).contains("Step 2 of 4"))

        view<EditText>(fragment, R.id.community_onboarding_description).setText("Fresh bread daily")
        view<View>(fragment, R.id.community_onboarding_next).performClick()
        rule.settle { title(fragment) == "Add a link to your site" }
        // Next saves the description to group 20 before the title changes.
        assertEquals("Fresh bread daily", group(20).getString("description"))

        view<EditText>(fragment, R.id.community_onboarding_website).setText("bakers.example.org")
        view<View>(fragment, R.id.community_onboarding_next).performClick()
        rule.settle { title(fragment) == "Where is the community" }
        // The site field is saved as typed.
        assertEquals("bakers.example.org", group(20).getString("site"))

        pick(fragment, R.id.community_onboarding_city, "Kazan")
        pick(fragment, R.id.community_onboarding_country, "Russia")
        view<View>(fragment, R.id.community_onboarding_next).performClick()
        rule.settle { title(fragment) == "The community is set up" }
        // The seed gives Kazan id 7 and Russia id 3; the group stores these ids as strings.
        assertEquals("7", group(20).getString("city"))
        assertEquals("3", group(20).getString("country"))
        assertTrue(texts(fragment).containsAll(listOf("Everything is ready: the community shows what you filled in", "Done", "Open the community")))

        view<View>(fragment, R.id.community_onboarding_next).performClick()
        // The final button finishes the setup with RESULT_OK, and the community page is current.
        rule.settle { fragment.resultCode == Activity.RESULT_OK }
        assertTrue(rule.activity.current() is CommunityFragment)
        // Opening group 20 again goes straight to its page.
        opensWithoutSetup(20, "Bakers")
    }

    @Test
    fun thePickedCoverIsUploadedAsTheCommunitysCover() {
        // Group 21 is seeded at step 2, which here is the cover step.
        val fragment = openOnboarding(21)
        rule.settle { texts(fragment).contains("Choose a cover") }
        assertEquals("Add a cover", title(fragment))

        var pickerOpened = false
        rule.settle {
            view<View>(fragment, R.id.community_onboarding_cover_button).performClick()
            // The cover button is pressed again on each pass. Started-for-result intents are
            // drained until one targets ImagePickerActivity, and any() stops at the first match.
            pickerOpened = generateSequence { shadowOf(fragment.requireActivity()).nextStartedActivityForResult }
                .any { it.intent.component?.className == ImagePickerActivity::class.java.name }
            pickerOpened
        }
        assertTrue(pickerOpened)

        val image = File.createTempFile("cover", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The picked file's path is delivered as the "file" extra, as if the picker had returned
        // it.
        fragment.onActivityResult(13, Activity.RESULT_OK, Intent().putExtra("file", image.path))
        rule.settle { group(21).has("cover") }
        // The uploaded cover's first image URL must contain /photo/cover/.
        assertTrue(group(21).getJSONObject("cover").getJSONArray("images").getJSONObject(0).getString("url").contains("/photo/cover/"))
    }

    @Test
    fun leavingAsksFirstAndAFailedSaveStaysOnItsStep() {
        val fragment = openOnboarding(20)
        rule.settle { texts(fragment).contains("Bakers") }

        view<View>(fragment, R.id.community_onboarding_close).performClick()
        rule.settle { ShadowDialog.getLatestDialog() != null }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // Closing asks first, warning that the current step's input is not saved; dismissing the
        // dialog keeps the setup open.
        assertEquals("What you filled in on this step is not saved", message)
        ShadowDialog.getLatestDialog().dismiss()

        // With group 20 removed from the store, the next save fails.
        rule.server.store().remove("groups", 20)
        view<View>(fragment, R.id.community_onboarding_next).performClick()
        rule.settle { view<View>(fragment, R.id.community_onboarding_error).visibility == View.VISIBLE }
        // The failed save shows the error and stays on the description step.
        assertEquals("Tell what the community is about", title(fragment))
    }

    @Test
    fun aFinishedSetupIsNotOffered() {
        // Group 22 has onboarding status 2, so its page opens without the setup.
        opensWithoutSetup(22, "Weavers")
    }

    companion object {
        /**
         * All three groups have user 1 as an admin at level 3. The onboarding step sets where the
         * setup resumes, and status 1 or 2 decides whether it is offered at all.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "groups": [
                {"id": 20, "name": "Bakers", "is_admin": 1, "admin_level": 3, "is_member": 1, "onboarding": {"step": 3, "status": 1}},
                {"id": 21, "name": "Potters", "is_admin": 1, "admin_level": 3, "is_member": 1, "onboarding": {"step": 2, "status": 1}},
                {"id": 22, "name": "Weavers", "is_admin": 1, "admin_level": 3, "is_member": 1, "onboarding": {"step": 3, "status": 2}}
            ],
            "cities": [{"id": 7, "title": "Kazan", "country_id": 3}, {"id": 8, "title": "Riga", "country_id": 4}],
            "countries": [{"id": 3, "title": "Russia"}, {"id": 4, "title": "Latvia"}]
        }"""
    }
}
