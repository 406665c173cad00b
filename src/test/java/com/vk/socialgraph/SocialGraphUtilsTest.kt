/*
 * Checks the fixed mappings on the SocialGraphUtils singleton. These are service type to screen,
 * service key and connect button text, and service and screen to registration event. It also
 * checks the view helpers for background lightness and the light status bar flag. All calls are
 * direct, with no screen launched, and the application context supplies string resources.
 */
package com.vk.socialgraph

import android.graphics.Color
import android.view.View
import com.vk.stat.sak.scheme.SchemeStatSak
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The social graph's mappings from a service to its screen, texts, keys and events. */
@RunWith(RobolectricTestRunner::class)
class SocialGraphUtilsTest {
    private val utils = SocialGraphUtils.INSTANCE
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun eachServiceMapsToItsOwnScreenKeyAndText() {
        assertEquals(SocialGraphStrategy.Screen.GMAIL, utils.toScreen(SocialGraphUtils.ServiceType.GMAIL))
        assertEquals("email", utils.getServiceKey(SocialGraphUtils.ServiceType.GMAIL))
        assertEquals("phone", utils.getServiceKey(SocialGraphUtils.ServiceType.CONTACTS))
        // Button text is built per service from resources, so OK and Gmail give different labels.
        assertEquals("Connect OK", utils.getConnectButtonText(context, SocialGraphUtils.ServiceType.OK))
        assertEquals("Connect Gmail", utils.getConnectButtonText(context, SocialGraphUtils.ServiceType.GMAIL))
    }

    @Test
    fun listAndConnectScreensReportDifferentEvents() {
        // The boolean picks the screen: true gives the address book list and false the contacts
        // import step.
        assertEquals(SchemeStatSak.EventScreen.REGISTRATION_LIST_ADDRESS_BOOK,
            utils.getServiceEventScreen(SocialGraphUtils.ServiceType.CONTACTS, true))
        assertEquals(SchemeStatSak.EventScreen.REGISTRATION_IMPORT_CONTACTS,
            utils.getServiceEventScreen(SocialGraphUtils.ServiceType.CONTACTS, false))
        assertEquals(SchemeStatSak.TypeRegistrationItem.EventType.CONNECT_OK_FAILED,
            utils.getFailedEventType(SocialGraphUtils.ServiceType.OK))
        // A screen with no connect-failure event, such as the avatar screen, maps to null.
        assertNull(utils.getConnectFailedEvent(SocialGraphStrategy.Screen.AVATAR))
    }

    @Test
    fun lightBackgroundTurnsOnlyTheLightStatusBarFlagOn() {
        val view = View(context)
        view.setBackgroundColor(Color.BLACK)
        // A black background counts as dark and a white one as light.
        assertFalse(utils.isLightBackground(view))
        view.setBackgroundColor(Color.WHITE)
        assertTrue(utils.isLightBackground(view))

        // A flag set beforehand shows that setLightStatusBar changes only its own bit. Turning it
        // on ORs the bit in and turning it off clears it, while the navigation bar flag stays in
        // both cases.
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        utils.setLightStatusBar(view, true)
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, view.systemUiVisibility)
        utils.setLightStatusBar(view, false)
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, view.systemUiVisibility)
    }
}
