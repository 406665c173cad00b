/*
 * Fills the classified form in a screen opened by ClipsScreenRule for signed-in user 1, then
 * checks the records the rule's ApiServer stores. The photo comes back as a picker result
 * delivered through the shadow activity. rule.settle waits for the asynchronous upload and send
 * before the store is read.
 */
package com.vk.market.classifieds.submitpost

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Posting a classified through the screen's own builder: the picked photo is uploaded to the
 * stand-in, and the form's title, price, description and the photo's id go to
 * classifieds.simpleCreateProduct; a form with no title sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class SubmitClassifiedFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""", signedIn = 1)

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): SubmitClassifiedFragment = rule.open(
        SubmitClassifiedFragment.Builder(true, UserId(1), SubmitClassifiedFragment.PostingSource.WALL, false).createIntent(app)
    )

    /**
     * Types by setText, so any text watchers on the field run as they would for user input.
     */
    private fun SubmitClassifiedFragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    @Test
    fun theFilledFormIsSentWithItsPhoto() {
        val fragment = open()
        fragment.type(R.id.fragment_submit_classified_post_title, "Red bike")
        fragment.type(R.id.fragment_market_submit_price_edit, "15000")
        fragment.type(R.id.fragment_market_submit_post_desc_edit, "21 gears, little used")
        // Writes 64 bytes so the upload has a real file to send from the app's cache directory.
        val photo = File(app.cacheDir, "bike.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The photo button starts the picker for a result, which the next two lines take and
        // answer.
        fragment.requireView().findViewById<android.view.View>(R.id.fragment_market_submit_post_photo_btn).performClick()
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        // The picker's answer carries the file's URI as a string under "photoDevice".
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("photoDevice", Uri.fromFile(photo).toString()))
        val submit = fragment.requireView().findViewById<android.view.View>(R.id.fragment_market_submit_post_create_btn)
        // Waits until the create button turns enabled after the photo result, before pressing it.
        rule.settle { submit.isEnabled }

        submit.performClick()
        // The post is sent off the main thread, so the store is polled until it appears.
        rule.settle { rule.server.store().all("classified_posts").isNotEmpty() }

        val sent = rule.server.store().all("classified_posts").single()
        assertEquals("Red bike", sent.getString("title"))
        // The price goes out as the typed text, not as a converted number.
        assertEquals("15000", sent.getString("price"))
        assertEquals("21 gears, little used", sent.getString("description"))
        // the photo was uploaded to the viewer's market and its saved id is sent
        val stored = rule.server.store().all("photos").single()
        assertEquals(1L, stored.getLong("owner_id"))
        // The post links the photo by the stored photo's id, written as a string.
        assertEquals(stored.getLong("id").toString(), sent.getJSONArray("photos").getString(0))
        // PostingSource.WALL from the builder is sent as "wall".
        assertEquals("wall", sent.getString("posting_source"))
        assertEquals(1L, sent.getLong("owner_id"))
    }

    @Test
    fun aFormWithNoTitleSendsNothing() {
        val fragment = open()
        fragment.type(R.id.fragment_market_submit_price_edit, "15000")
        fragment.type(R.id.fragment_market_submit_post_desc_edit, "21 gears")

        fragment.requireView().findViewById<android.view.View>(R.id.fragment_market_submit_post_create_btn).performClick()
        // The refusal shows as a toast, so the test waits for one.
        rule.settle { ShadowToast.getLatestToast() != null }

        assertEquals(app.getString(R.string.classified_submit_no_title), ShadowToast.getTextOfLatestToast())
        // The store is still empty because the missing title stopped the request.
        assertTrue(rule.server.store().all("classified_posts").isEmpty())
    }
}
