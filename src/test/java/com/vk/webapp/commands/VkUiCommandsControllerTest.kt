/*
 * Calls the web screen's JS bridge methods directly and reads each answer from the last JavaScript
 * the WebView evaluated. ClipsScreenRule is built from SEED with signedIn = 1, opens the privacy
 * screen and exposes rule.server. Its settle waits on a condition, and setUp uses it to wait until
 * the commands report the GEO permission from the seeded app_permissions row. answered waits for a
 * script containing the event name and returns it, or null if none came, so a caller's !! fails on
 * a missing answer. Dialogs are reached through ShadowAlertDialog, and granted reads the stored
 * app_permissions rows.
 */
package com.vk.webapp.commands

import android.app.AlertDialog
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.webkit.WebView
import com.vk.clips.ClipsScreenRule
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.PrivacyFragmentLegacy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The commands a built-in web screen's page runs through its bridge: each answers the page with
 * its Result event or fails with its Failed one, and the user's data goes out only once allowed.
 */
@RunWith(RobolectricTestRunner::class)
class VkUiCommandsControllerTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private lateinit var fragment: VkUiFragment

    @Before
    fun setUp() {
        // Set before the fragment is opened.
        VkUiFragment.host = "127.0.0.1"
        fragment = rule.open(PrivacyFragmentLegacy.PrivacyBuilder().createIntent(RuntimeEnvironment.getApplication()))
        // The screen loads the permissions it already has; a load that lands later replaces the list.
        rule.settle { fragment.commands?.hasPermission(VkUiPermissionsHandler.Permissions.GEO) == true }
    }

    /**
     * Returns every stored app_permissions row with this permission name, across all apps and
     * users. The tests check its size to catch a duplicate or a missing row.
     */
    private fun granted(permission: String) = rule.server.store().all("app_permissions").filter { it.getString("permission") == permission }

    private fun answered(event: String): String? {
        var script: String? = null
        // Re-reads the last evaluated script on every check, so a leftover script from an earlier
        // command that lacks event keeps the wait going.
        rule.settle {
            script = shadowOf(fragment.requireView() as WebView).lastEvaluatedJavascript
            script?.contains(event) == true
        }
        // If the wait ends without a match, the last script is dropped and null is returned.
        return script?.takeIf { it.contains(event) }
    }

    @Test
    fun joinGroupJoinsTheCommunityAndAnswersThePage() {
        fragment.jsBridge!!.VKWebAppJoinGroup("""{"group_id":5}""")

        assertTrue(answered("VKWebAppJoinGroupResult")!!.contains("\"result\":true"))
        // Joining is expected to also set member_status 1 on group 5 in the server's store.
        assertEquals(1, rule.server.store().byId("groups", 5).optInt("member_status"))
    }

    @Test
    fun emailGoesOutOnceTheUserAllowsItAndThePermissionIsKept() {
        fragment.jsBridge!!.VKWebAppGetEmail("{}")
        // Email is not among the kept permissions, so a dialog asks first, and its positive button
        // allows it.
        rule.settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(answered("VKWebAppGetEmailResult")!!.contains("anna@example.org"))
        // The permission row is stored asynchronously, so the test waits for it and then expects
        // exactly one.
        rule.settle { granted("email").isNotEmpty() }
        assertEquals(1, granted("email").size)
        // hasPermission may turn true only later, so the test waits for it before asserting.
        rule.settle { fragment.commands!!.hasPermission(VkUiPermissionsHandler.Permissions.EMAIL) }
        assertTrue(fragment.commands!!.hasPermission(VkUiPermissionsHandler.Permissions.EMAIL))
    }

    @Test
    fun aDeniedPhoneFailsAndSendsNothing() {
        fragment.jsBridge!!.VKWebAppGetPhoneNumber("{}")
        rule.settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // The negative button denies the request. The page gets the Failed event with user_denied,
        // and no phone_number row is stored.
        assertTrue(answered("VKWebAppGetPhoneNumberFailed")!!.contains("user_denied"))
        assertTrue(granted("phone_number").isEmpty())
    }

    @Test
    fun aCommandWithoutItsCommunityFails() {
        fragment.jsBridge!!.VKWebAppAllowMessagesFromGroup("{}")

        // No group_id is in the params, so the command fails with group_id_required.
        assertTrue(answered("VKWebAppAllowMessagesFromGroupFailed")!!.contains("group_id_required"))
    }

    @Test
    fun aKeptPermissionAnswersWithoutAskingAndGivesTheDevicesPlace() {
        val app = RuntimeEnvironment.getApplication()
        // Geo is already allowed in SEED and the location permission is granted here, so no dialog
        // appears and the last known GPS fix, 55.75 and 37.62, is sent.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.62 })
        fragment.jsBridge!!.VKWebAppGetGeodata("{}")

        val answer = answered("VKWebAppGetGeodataResult")!!
        assertTrue(answer.contains("\"available\":1") && answer.contains("55.75") && answer.contains("37.62"))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun friendsSearchGivesTheFriendsWhoseNameStartsWithTheQuery() {
        fragment.jsBridge!!.VKWebAppFriendsSearch("""{"query":"b"}""")

        // The lowercase query matches first names that start with a capital B, so case is ignored.
        // Friends 2 and 3 match, and friend 4 does not.
        val answer = answered("VKWebAppFriendsSearchResult")!!
        assertTrue(answer.contains("Boris") && answer.contains("Bella"))
        assertFalse(answer.contains("Carl"))
    }

    @Test
    fun theFlashlightIsSwitchedAndToldAndAnAlertsTappedButtonAnswers() {
        val app = RuntimeEnvironment.getApplication()
        // The flash feature and the CAMERA permission are set up first so the flashlight commands
        // can succeed.
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        fragment.jsBridge!!.VKWebAppFlashSetLevel("""{"level":1}""")
        assertTrue(answered("VKWebAppFlashSetLevelResult")!!.contains("\"result\":true"))
        fragment.jsBridge!!.VKWebAppFlashGetInfo("{}")
        assertTrue(answered("VKWebAppFlashGetInfoResult")!!.contains("\"is_available\":true,\"level\":1"))
        fragment.jsBridge!!.VKWebAppFlashSetLevel("""{"level":0}""")
        // The last script is then GetInfo's, so this wait makes sure the level-0 answer has
        // arrived before GetInfo is asked again.
        answered("VKWebAppFlashSetLevelResult")
        fragment.jsBridge!!.VKWebAppFlashGetInfo("{}")
        assertTrue(answered("VKWebAppFlashGetInfoResult")!!.contains("\"level\":0"))

        // Stay has no handler. The test expects the negative button to answer with the Leave
        // action's handler.
        fragment.jsBridge!!.VKWebAppAlert("""{"title":"Leave?","message":"The game is saved","actions":[{"title":"Stay"},{"title":"Leave","handler":{"id":"leave"}}]}""")
        rule.settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(answered("VKWebAppAlertResult")!!.contains("\"handler\":{\"id\":\"leave\"}"))
    }

    companion object {
        /**
         * Only user 1 has login, contact data and friends 2 to 4. Group 5 and the geo_data row for
         * app 3 feed the join test and the kept-permission tests.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna", "password": "p", "email": "anna@example.org", "phone": "+79990001122", "friends": [2, 3, 4]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}, {"id": 3, "first_name": "Bella", "last_name": "Kim"}, {"id": 4, "first_name": "Carl", "last_name": "Ivanov"}],
            "groups": [{"id": 5, "name": "Runners", "is_closed": 0}],
            "app_permissions": [{"app_id": 3, "user_id": 1, "permission": "geo_data"}]
        }"""
    }
}
