/*
 * Tests the side drawer that the dialog list opens through openNavigationDrawer, with a separate
 * ApiServer seed for each test. signIn must run first: it starts the server with that test's seed,
 * points ApiRequest at it and signs user 1 in, and start then launches the activity. openDrawer
 * waits for the header's name, which arrives from the server. tearDown also resets the theme and
 * the feature toggles that some tests change, so they do not carry over to later tests.
 */
package com.vk.navigation.drawer

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.syvitix.android.fragments.SettingsDomainFragment
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.ui.themes.VkThemeHelper
import com.vk.core.util.AppContextHolder
import com.vk.core.view.VkCheckableButton
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.AccountFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer
import xsna.openNavigationDrawer

/**
 * The side drawer, opened from the dialogs list of the running app (the screen's
 * openNavigationDrawer): the profile header from users.get, the menu, the address prompt and the
 * night theme switch.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationBottomDrawerTest {
    /**
     * Set only in signIn, so a test that skips signIn would make tearDown fail when it closes the
     * server.
     */
    private lateinit var server: ApiServer
    /**
     * Null until an activity is built; it holds the one activity tearDown stops.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    private fun signIn(seed: String) {
        server = ApiServer.start(seed)
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // The activity is taken down before the server closes, so its pending requests still reach
        // a running server.
        controller?.pause()?.stop()?.destroy()
        server.close()
        // Undoes the night-theme test's change and the toggle test's feature state.
        ThemeUtils.setCurrentTheme(0)
        FeatureManager.reset()
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between 20 ms sleeps. It returns without
     * failing at the deadline, so the following assertions make the failure visible.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun start(): ImNavigationDelegateActivity {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java)
        controller = c
        // Waits for any fragment at all, since the start screen depends on the sign-in done
        // beforehand.
        return c.setup().get().also { settle { it.navigationDelegate.getCurrentFragment() != null } }
    }

    /** Opens the drawer from the screen the app shows, and waits for the header's name. */
    private fun openDrawer(activity: ImNavigationDelegateActivity): BottomSheetDialog {
        // The drawer is opened by the current fragment, which is the dialog list; the !! calls
        // throw if there is no fragment or no dialog.
        val dialog = activity.navigationDelegate.getCurrentFragment()!!.openNavigationDrawer()!!
        // The header name arrives after a users.get round trip, so an empty name means the header
        // is not filled yet.
        settle { dialog.findViewById<TextView>(R.id.drawer_header_name)?.text?.isNotEmpty() == true }
        return dialog
    }

    @Test
    fun theDrawerShowsTheSignedInProfileAndItsMenuAndOpensTheAccount() {
        signIn("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "domain": "anna",
            "image_status": {"id": 5, "name": "Cat", "images": [{"url": "http://127.0.0.1/cat.png", "width": 40, "height": 40}]}}]}""")
        val activity = start()
        val dialog = openDrawer(activity)

        assertTrue(dialog.isShowing)
        assertEquals("Anna Lebedeva", dialog.findViewById<TextView>(R.id.drawer_header_name)!!.text.toString())
        assertEquals("@anna", dialog.findViewById<TextView>(R.id.drawer_header_subtitle)!!.text.toString())
        val header = dialog.findViewById<NavigationBottomDrawerHeaderView>(R.id.drawer_header)!!
        // The content description combines the name and the @-prefixed domain, so one spoken label
        // covers both lines.
        assertEquals("Your profile, Anna Lebedeva, @anna", header.contentDescription.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.drawer_header_image_status)!!.visibility)
        // The status icon is shown with the seed's image_status name as its description.
        assertEquals("Cat", dialog.findViewById<View>(R.id.drawer_header_image_status)!!.contentDescription)

        // With the profile dashboard's toggle off, the passport is hidden.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.passport_view)!!.visibility)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Two menu entries; the settings link sits at position 1, and a missing entry gives -1.
        assertEquals(2, list.adapter!!.itemCount)
        // Reaches the drawer three levels above the header, which depends on how the header is
        // nested in the drawer layout.
        val drawer = header.parent.parent.parent as NavigationBottomDrawer
        assertEquals(1, drawer.findMenuPosition(R.id.page_link_settings))
        assertEquals(-1, drawer.findMenuPosition(R.id.drawer_copy_link))

        // A tap on the header opens the account screen in the app, and the drawer closes.
        header.performClick()
        settle { activity.navigationDelegate.getCurrentFragment() is AccountFragment }
        assertTrue(activity.navigationDelegate.getCurrentFragment() is AccountFragment)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun withoutAnAddressTheSubtitleIsALinkToTheAddressSettings() {
        signIn("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        val activity = start()
        val dialog = openDrawer(activity)
        val subtitle = dialog.findViewById<TextView>(R.id.drawer_header_subtitle)!!
        // With no domain in the seed, the subtitle shows the prompt string in place of an @
        // address.
        assertEquals(app.getString(R.string.drawer_domain_prompt), subtitle.text.toString())
        // No image_status in the seed, so the status icon is hidden.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.drawer_header_image_status)!!.visibility)

        val spans = (subtitle.text as android.text.Spanned).getSpans(0, subtitle.text.length, android.text.style.ClickableSpan::class.java)
        // single fails unless the subtitle carries exactly one clickable span; clicking that span
        // must open the address settings.
        spans.single().onClick(subtitle)
        settle { activity.navigationDelegate.getCurrentFragment() is SettingsDomainFragment }
        assertTrue(activity.navigationDelegate.getCurrentFragment() is SettingsDomainFragment)
    }

    @Test
    fun theNightThemeButtonSwitchesTheThemeAndIgnoresADoubleTap() {
        signIn("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        val activity = start()
        val dialog = openDrawer(activity)
        val button = dialog.findViewById<VkCheckableButton>(R.id.night_theme_btn)!!
        assertFalse(button.isChecked)

        // The click is handled synchronously: the theme and the button state change before the
        // looper runs.
        button.performClick()
        assertTrue(VkThemeHelper.isDarkTheme())
        assertTrue(button.isChecked)
        assertEquals(VkThemeHelper.darkTheme, ThemeUtils.currentTheme())

        // A second tap within 700 ms is dropped: the theme stays dark.
        button.performClick()
        assertTrue(VkThemeHelper.isDarkTheme())
        assertTrue(button.isChecked)

        // A change made elsewhere syncs the button.
        ThemeUtils.setCurrentTheme(0)
        assertFalse(button.isChecked)
    }

    @Test
    fun theQrCodeRowOpensTheCardMiniAppInTheAppsWebScreen() {
        signIn("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "apps": [{"id": 12, "title": "Card", "webview_url": "https://127.0.0.1/app12"}]}""")
        val activity = start()
        val dialog = openDrawer(activity)
        val qr = dialog.findViewById<TextView>(R.id.qr_code)!!
        assertEquals(app.getString(R.string.drawer_qr_code), qr.text.toString())

        qr.performClick()
        // Waits until the current fragment is a VkUiFragment that has a view and whose web view
        // has loaded a URL, since the fragment and the page load arrive at different times.
        settle { (activity.navigationDelegate.getCurrentFragment() as? VkUiFragment)?.takeIf { it.view != null }?.let { shadowOf(it.browserView.webView).lastLoadedUrl } != null }
        val page = activity.navigationDelegate.getCurrentFragment() as VkUiFragment
        assertEquals("https://127.0.0.1/app12", shadowOf(page.browserView.webView).lastLoadedUrl)
        // The page must be the seeded app's URL, and the presenter must hold the app with id 12.
        assertEquals(12L, page.presenter.requireApp().id)
    }

    @Test
    fun theDashboardToggleShowsThePassportWhichOpensTheAccount() {
        signIn("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        // The application context is set before the toggles are applied.
        AppContextHolder.context = app
        FeatureManager.reset()
        // Enables only the profile dashboard toggle, for user 1, with no second set of values;
        // tearDown resets it.
        FeatureManager.applyToggles(1, hashMapOf(Features.Type.FEATURE_SUPERAPPKIT_PROFILE_DASHBOARD.key to JSONObject().put("enabled", true)), hashMapOf())
        val activity = start()
        val dialog = openDrawer(activity)
        val passport = dialog.findViewById<View>(R.id.passport_view)!!
        assertEquals(View.VISIBLE, passport.visibility)

        passport.performClick()
        settle { activity.navigationDelegate.getCurrentFragment() is AccountFragment }
        assertTrue(activity.navigationDelegate.getCurrentFragment() is AccountFragment)
    }

    @Test
    fun aRenameBroadcastReloadsTheHeader() {
        signIn("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "domain": "anna"}]}""")
        val activity = start()
        val dialog = openDrawer(activity)
        // The store is changed after the drawer has loaded, so the header shows the new name only
        // if it reloads.
        server.store().byId("users", 1).put("first_name", "Anya")

        // The permission is granted to the test application before the rename broadcast is sent.
        shadowOf(app).grantPermissions("com.syvitix.android.permission.21.ACCESS_DATA")
        app.sendBroadcast(Intent("com.syvitix.android.USER_NAME_CHANGED"))
        val name = dialog.findViewById<TextView>(R.id.drawer_header_name)!!
        settle { name.text.toString() == "Anya Lebedeva" }
        assertEquals("Anya Lebedeva", name.text.toString())
    }

    @Test
    fun theAddressScreenSavesAFreeAddressAndShowsTheErrorOfATakenOne() {
        signIn("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
            {"id": 2, "first_name": "Boris", "last_name": "Orlov", "domain": "boris"}]}""")
        // The address screen's builder intent starts the activity on that screen directly, without
        // the drawer.
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, SettingsDomainFragment.Builder().createIntent(app))
        controller = c
        val activity = c.setup().get()
        // The field appears only once the screen has loaded, hence the wait before the lookups
        // that use !!.
        settle { activity.findViewById<View>(R.id.settings_domain_field) != null }
        val field = activity.findViewById<EditText>(R.id.settings_domain_field)!!
        val status = activity.findViewById<TextView>(R.id.settings_domain_status)!!

        // User 2 already has that domain in the seed, so saving it must report it as taken.
        field.setText("boris")
        activity.findViewById<View>(R.id.settings_domain_save)!!.performClick()
        settle { status.text.isNotEmpty() }
        assertTrue(status.text.toString(), status.text.contains("taken"))

        field.setText("anna")
        activity.findViewById<View>(R.id.settings_domain_save)!!.performClick()
        // A free address must show the saved string.
        settle { status.text.toString() == app.getString(R.string.settings_domain_saved) }
        assertEquals(app.getString(R.string.settings_domain_saved), status.text.toString())
        // The saved address must also be written to user 1 in the server's store.
        assertEquals("anna", server.store().byId("users", 1).getString("domain"))
    }

    @Test
    fun theScrollPartGetsTheHeightTheBottomRowLeaves() {
        signIn("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        val activity = start()
        // The drawer is built straight on the activity, outside any dialog, so it can be measured
        // with chosen sizes.
        val drawer = NavigationBottomDrawer(activity)
        drawer.ensureInitialized()
        // Exact specs of 1080 by 1000 pixels, so the drawer's height is fixed at 1000.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        val bottom = drawer.findViewById<ViewGroup>(R.id.bottom_container)!!
        val scroll = drawer.findViewById<View>(R.id.scroll_content)!!
        assertNotNull(bottom)
        assertEquals(1000, drawer.measuredHeight)
        // The scroll part gets whatever the bottom row leaves; for example, a 200-pixel bottom row
        // leaves it 800.
        assertEquals(1000 - bottom.measuredHeight, scroll.measuredHeight)
    }
}
