package com.vk.socialgraph

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.stat.sak.scheme.SchemeStatSak
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocialGraphUtilsTest {
    private val utils = SocialGraphUtils.INSTANCE

    @Test
    fun servicesMapToTheirScreensKeysAndEvents() {
        assertEquals(SchemeStatSak.EventScreen.REGISTRATION_IMPORT_CONTACTS, utils.getServiceEventScreen(SocialGraphUtils.ServiceType.CONTACTS, false))
        assertEquals(SchemeStatSak.EventScreen.REGISTRATION_LIST_ADDRESS_BOOK, utils.getServiceEventScreen(SocialGraphUtils.ServiceType.CONTACTS, true))
        assertEquals(SchemeStatSak.EventScreen.REGISTRATION_CONNECT_GMAIL, utils.getServiceEventScreen(SocialGraphUtils.ServiceType.GMAIL, false))
        assertEquals("phone", utils.getServiceKey(SocialGraphUtils.ServiceType.CONTACTS))
        assertEquals("email", utils.getServiceKey(SocialGraphUtils.ServiceType.GMAIL))
        assertEquals(SchemeStatSak.TypeRegistrationItem.EventType.IMPORT_CONTACTS_FAILED, utils.getFailedEventType(SocialGraphUtils.ServiceType.CONTACTS))
        assertNull(utils.getConnectFailedEvent(SocialGraphStrategy.Screen.AVATAR))
        assertEquals(listOf(SocialGraphStrategy.Screen.CONTACTS, SocialGraphStrategy.Screen.AVATAR, SocialGraphStrategy.Screen.TOPICS), utils.defaultScreens)
        assertNull(utils.getServiceBadgeRes(Robolectric.buildActivity(Activity::class.java).get(), SocialGraphUtils.ServiceType.CONTACTS))
    }

    @Test
    fun connectTextsNameTheService() {
        val context = Robolectric.buildActivity(Activity::class.java).get()
        assertEquals("Connect Gmail", utils.getConnectButtonText(context, SocialGraphUtils.ServiceType.GMAIL))
        assertEquals("Friends from OK.ru", utils.getConnectTitle(context, SocialGraphUtils.ServiceType.OK))
        assertEquals("Friends from contacts", utils.getConnectTitle(context, SocialGraphUtils.ServiceType.CONTACTS))
    }

    @Test
    fun lightnessFollowsTheBackgroundsLuminance() {
        val context = Robolectric.buildActivity(Activity::class.java).get()
        assertTrue(utils.isLightColor(Color.WHITE))
        assertFalse(utils.isLightColor(Color.BLACK))
        val view = View(context)
        assertTrue(utils.isLightBackground(view))
        view.background = ColorDrawable(Color.rgb(20, 20, 30))
        assertFalse(utils.isLightBackground(view))
    }

    @Test
    fun systemUiFlagsChangeOnlyTheirBits() {
        val view = View(Robolectric.buildActivity(Activity::class.java).get())
        view.systemUiVisibility = 0x2010
        utils.setSystemUiFlag(view, 16, false)
        assertEquals(0x2000, view.systemUiVisibility)
        utils.setLightStatusBar(view, false)
        assertEquals(0, view.systemUiVisibility)
        utils.setLightStatusBar(view, true)
        assertEquals(8192, view.systemUiVisibility)
    }

    @Test
    fun openingAScreenReportsTheFunnelStepByItsAction() {
        val before = RegistrationFunnel.INSTANCE.events().size
        SocialGraphStrategy.StrategyDefaults.openScreen(null, SocialGraphStrategy.Screen.CONTACTS, SocialGraphOpenParams(SocialGraphOpenParams.OpenAction.CONNECT_BUTTON), false)
        SocialGraphStrategy.StrategyDefaults.openScreen(null, SocialGraphStrategy.Screen.GMAIL, SocialGraphOpenParams(SocialGraphOpenParams.OpenAction.SKIP_BUTTON), true)
        SocialGraphStrategy.StrategyDefaults.openScreen(null, SocialGraphStrategy.Screen.OK, SocialGraphOpenParams(SocialGraphOpenParams.OpenAction.BACK_BUTTON), false)

        assertEquals(
            listOf("screen_completed:null->REGISTRATION_IMPORT_CONTACTS", "screen_skipped:null->REGISTRATION_LIST_CONTACTS_GMAIL"),
            RegistrationFunnel.INSTANCE.events().drop(before)
        )
    }
}
