/*
 * Opens MarusiaProxySettingsActivity and checks that it starts the app's own launcher activity and
 * finishes. The check compares only the started intent's component with the package's launch
 * intent.
 */
package com.vk.assistants.marusia.system_assistant.activities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarusiaProxySettingsActivityTest {

    @Test
    fun assistantSettingsOpenTheAppsLauncherAndClose() {
        val activity = Robolectric.buildActivity(MarusiaProxySettingsActivity::class.java).setup().get()
        val started = shadowOf(activity).nextStartedActivity
        val launcher = activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!
        // Only the component is compared, so flags and extras on the started intent are not
        // checked.
        assertEquals(launcher.component, started.component)
        assertTrue(activity.isFinishing)
    }
}
