/*
 * Drives a mini app's add-to-profile command through its page's JS bridge. Each test opens app
 * 31's page in setUp, calls VKWebAppAddToProfile, and waits for the dialog to show and its add
 * button to enable. It then checks the script sent back to the WebView and the profile_buttons
 * rows of user 1 in the server store. With three buttons already on the profile, adding goes
 * through VKChangeProfileAppsModalDialog, where one button is picked for replacement and a confirm
 * alert follows.
 */
package com.vk.profile.impl.actions.thirdparty

import android.app.AlertDialog
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.profile.impl.dialog.profile.VKChangeProfileAppsModalDialog
import com.vk.webapp.VkUiFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import profile.R

/**
 * A mini app's add-to-profile command: the dialog previews the app's button and adds it with
 * apps.addToProfile; a full profile hands over to the dialog that replaces one of its buttons,
 * and a dialog closed without adding fails the command.
 */
@RunWith(RobolectricTestRunner::class)
class AddToProfileDialogTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own rule and store from SEED
     * with user 1 signed in.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Assigned in setUp before every test.
     */
    private lateinit var page: VkUiFragment

    @Before
    fun setUp() {
        // Set before the fragment is built, so the page at that host is the one opened.
        VkUiFragment.host = "127.0.0.1"
        // App id 31 matches the seeded app with an add_to_profile_card.
        page = rule.open(VkUiFragment.FragmentBuilder("https://127.0.0.1/app31", 31, VkUiFragment::class.java).createIntent(RuntimeEnvironment.getApplication()))
    }

    /**
     * User 1's profile buttons in store order; the list assertions depend on that order.
     */
    private fun buttons() = rule.server.store().all("profile_buttons").filter { it.getLong("user_id") == 1L }

    /**
     * Waits for the first fragment of type T that has a view in the page activity's fragment
     * manager. If the wait ends without one, found!! throws.
     */
    private inline fun <reified T : Fragment> shown(): T {
        var found: T? = null
        rule.settle {
            found = page.requireActivity().supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }
            found != null
        }
        return found!!
    }

    /**
     * Waits until the last script evaluated on the page's WebView mentions event, and returns the
     * whole script so callers can check its payload.
     */
    private fun answered(event: String): String {
        var script = ""
        rule.settle {
            script = shadowOf(page.requireView() as WebView).lastEvaluatedJavascript.orEmpty()
            script.contains(event)
        }
        return script
    }

    private fun openDialog(): RedesignAddToProfileDialog {
        page.jsBridge!!.VKWebAppAddToProfile("""{"ttl": 0}""")
        val dialog = shown<RedesignAddToProfileDialog>()
        // The dialog is returned only once its add button is enabled.
        rule.settle { dialog.requireView().findViewById<android.view.View>(R.id.add_button).isEnabled }
        return dialog
    }

    @Test
    fun theCommandOpensTheDialogWhoseAddPutsTheButtonOnTheProfile() {
        val dialog = openDialog()
        // With no choice made, the privacy text shows the privacy_all string.
        assertEquals(getString(R.string.privacy_all), dialog.requireView().findViewById<android.widget.TextView>(R.id.privacy_text).text.toString())

        dialog.requireView().findViewById<android.view.View>(R.id.add_button).performClick()

        // The reply carries visibility "all", matching the privacy stored on the new row.
        assertTrue(answered("VKWebAppAddToProfileResult").contains("\"visibility\":\"all\""))
        assertEquals(listOf(31L), buttons().map { it.getLong("app_id") })
        // The row stores privacy "all", the default shown in the dialog.
        assertEquals("all", buttons()[0].getString("privacy"))
    }

    @Test
    fun aFullProfileReplacesTheButtonTheUserPicks() {
        // Gives user 1 three buttons, for apps 40, 41 and 42.
        listOf(40L, 41L, 42L).forEach { rule.server.store().add("profile_buttons", org.json.JSONObject().put("user_id", 1).put("app_id", it)) }
        openDialog().requireView().findViewById<android.view.View>(R.id.add_button).performClick()

        val change = shown<VKChangeProfileAppsModalDialog>()
        val list = change.requireView().findViewById<RecyclerView>(R.id.appsList)
        // The replace list shows the three current apps. Position 1 is then tapped.
        rule.settle { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Picking an app raises a confirm alert; its positive button performs the replacement.
        rule.settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(answered("VKWebAppAddToProfileResult").contains("\"visibility\":\"all\""))
        // App 41 is removed and 31 is added at the end, so the buttons go from 40, 41, 42 to 40,
        // 42, 31.
        assertEquals(listOf(40L, 42L, 31L), buttons().map { it.getLong("app_id") })
    }

    @Test
    fun closingTheDialogFailsTheCommandAndAddsNothing() {
        openDialog().requireView().findViewById<android.view.View>(R.id.close_button).performClick()

        // Closing replies VKWebAppAddToProfileFailed with user_denied.
        assertTrue(answered("VKWebAppAddToProfileFailed").contains("user_denied"))
        // No row is written for user 1.
        assertTrue(buttons().isEmpty())
    }

    private fun getString(res: Int) = RuntimeEnvironment.getApplication().getString(res)

    companion object {
        // Only app 31 has an add_to_profile_card. Apps 40 to 42 exist so that their buttons can
        // fill the profile.
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna", "password": "p"}],
            "apps": [
                {"id": 31, "title": "Notes", "description": "Notes on the go", "add_to_profile_card": {"first_page_dark_url": "", "first_page_light_url": ""}},
                {"id": 40, "title": "Weather"}, {"id": 41, "title": "Taxi"}, {"id": 42, "title": "Books"}
            ]
        }"""
    }
}
