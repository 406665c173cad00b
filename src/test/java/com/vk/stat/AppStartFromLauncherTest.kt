package com.vk.stat

import android.content.Intent
import android.net.Uri
import com.vk.clips.ClipsScreenRule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The program's start reports itself: the launcher activity sends app_starts with the source its
 * intent names, once for the app however many times the activity is opened.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartFromLauncherTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    private fun starts(): List<JSONObject> = rule.server.store().all("stat_events").filter { it.optString("e") == "app_starts" }

    @Test
    fun launchReportsTheStartOnce() {
        rule.launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/im")))
        rule.settle { starts().isNotEmpty() }
        assertEquals("link", starts().single().getJSONObject("app_starts").getString("launch_source"))

        rule.launch(Intent(Intent.ACTION_MAIN))
        rule.settle { starts().size > 1 }
        assertEquals(1, starts().size)
    }
}
