/*
 * Has a bare host activity call ProfileDetailsActivity.start with a community entity built from
 * JSON, then starts the recorded intent as a visible activity. rows lays out the list and reads
 * each row's text, adding " | caption" when the caption is visible. The tests check the rows'
 * order and text, what a row's tap opens, and that the close button finishes the sheet.
 */
package com.vk.profile.ui.details

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.api.ProfileData
import com.vk.im.R
import com.vk.profile.adapter.factory.details.CommunityEntity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A community's details sheet, started as the profile starts it (ProfileDetailsActivity.start with
 * the community's entity), showing the rows of the page's fields.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileDetailsActivityTest {
    private var controller: ActivityController<ProfileDetailsActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun open(json: JSONObject): ProfileDetailsActivity {
        // the profile screen's activity starts the sheet
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ProfileDetailsActivity.start(host, CommunityEntity(ProfileData(json)))
        val started: Intent = shadowOf(host).nextStartedActivity
        // visible() attaches the window, so later clicks and layout act on real views. The 200 ms
        // idle runs work posted with small delays.
        controller = Robolectric.buildActivity(ProfileDetailsActivity::class.java, started).setup().visible()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        return controller!!.get()
    }

    private fun rows(activity: ProfileDetailsActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The list is laid out at 1080×3000 so the RecyclerView creates every row view; the sheets
        // here fit within that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            val caption = row.findViewById<TextView>(R.id.details_caption)
            row.findViewById<TextView>(R.id.details_text).text.toString() +
                (if (caption.visibility == View.VISIBLE) " | " + caption.text else "")
        }
    }

    @Test
    fun theSheetShowsTheCommunitysDetailsInOrder() {
        val activity = open(HIKERS)

        assertEquals("Details", activity.findViewById<TextView>(R.id.title).text.toString())
        // The expected rows, in order: description, activity with a "Topic" caption, member count,
        // main address as city and address with its title as caption, phone, site, link name with
        // its description, and contact description with its email.
        assertEquals(
            listOf(
                "Walks every weekend",
                "Tourism | Topic",
                "1200 members",
                "Moscow, Tverskaya 1 | Office",
                "+7 900 000-00-00",
                "https://hikers.example.org",
                "Routes | Our maps",
                "Chairman | boss@hikers.example.org"
            ),
            rows(activity)
        )
    }

    @Test
    fun aRowWithAnAddressOpensItAndEmptyFieldsGiveNoRows() {
        // Only the site is set, so empty fields give no rows. Tapping the single row starts an
        // ACTION_VIEW intent for that site.
        val activity = open(JSONObject().put("id", 8).put("name", "Readers").put("site", "https://readers.example.org"))
        assertEquals(listOf("https://readers.example.org"), rows(activity))

        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://readers.example.org", opened.dataString)
    }

    @Test
    fun closingTheSheetFinishesTheScreen() {
        val activity = open(HIKERS)
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.close).performClick()
        // Two seconds of looper time let the delayed work started by close run before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(activity.isFinishing)
    }

    companion object {
        /**
         * A getter, so each access builds a fresh JSONObject and no test sees another's changes.
         */
        private val HIKERS: JSONObject
            get() = JSONObject()
                .put("id", 7).put("name", "Hikers").put("type", "group")
                .put("description", "Walks every weekend").put("activity", "Tourism")
                .put("members_count", 1200).put("site", "https://hikers.example.org")
                .put("main_address", JSONObject().put("title", "Office").put("address", "Tverskaya 1")
                    .put("city", JSONObject().put("id", 1).put("title", "Moscow")).put("phone", "+7 900 000-00-00"))
                .put("links", JSONArray().put(JSONObject().put("url", "https://maps.example.org").put("name", "Routes").put("desc", "Our maps")))
                .put("contacts", JSONArray().put(JSONObject().put("user_id", 2).put("desc", "Chairman").put("email", "boss@hikers.example.org")))
    }
}
