/*
 * Drives the feed's posting item inside the section feed under ClipsScreenRule, signed in as
 * seeded user 1 with one existing post. openFeed waits for two rows, the posting item and that
 * post, and openEditor taps the item and waits for the editor dialog. The tests publish through
 * the positive button, keep a draft through the negative button plus a pause and resume, and check
 * both the refusal of blank text and the camera button's intent. Results are read back both from
 * the rows and from the server's posts store.
 */
package com.vk.newsfeed.impl.controllers.posting

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragment
import com.vk.stories.CreateStoryActivity
import com.vk.storycamera.builder.StoryCameraBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storycamera.StoryCameraLauncher

/** The feed's posting item ("What's new?", PostingItemController), against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PostingItemControllerTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun openFeed(): RecyclerView {
        val app = RuntimeEnvironment.getApplication()
        val activity = rule.launch(NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app))
        val list = activity.findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        rule.settle { list.childCount == 2 }
        return list
    }

    private fun openEditor(list: RecyclerView): AlertDialog {
        list.getChildAt(0).performClick()
        rule.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun text(list: RecyclerView, row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id).text.toString()

    @Test
    fun theItemPublishesWhatIsWrittenOnTheUsersWallAndTheFeedShowsIt() {
        val list = openFeed()
        assertEquals("What's new?", text(list, 0, R.id.posting_hint))
        assertEquals("Hello", text(list, 1, R.id.post_text))
        val editor = openEditor(list)
        editor.findViewById<EditText>(R.id.posting_text)!!.setText("Summer is here")
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The wait ends when a third row appears; the new post then sits at row 1, directly under
        // the posting item.
        rule.settle { list.childCount == 3 }

        val post = rule.server.store().all("posts").single { it.getString("text") == "Summer is here" }
        // Owner and author are both the signed-in user, so the post went to that user's own wall.
        assertEquals(1L, post.getLong("owner_id"))
        assertEquals(1L, post.getLong("from_id"))
        assertEquals("Summer is here", text(list, 1, R.id.post_text))
        assertEquals("Post published", ShadowToast.getTextOfLatestToast())
        assertTrue(!editor.isShowing)
    }

    @Test
    fun anEditorClosedUnsentKeepsItsTextAsADraftThatTheItemCountsOnResume() {
        val list = openFeed()
        val editor = openEditor(list)
        editor.findViewById<EditText>(R.id.posting_text)!!.setText("Half a thought")
        // The negative button closes the editor without publishing, and the typed text is kept as
        // a draft.
        editor.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        rule.settle { true }
        // The item reads its draft count on resume, so the activity is paused and resumed to make
        // it refresh that count.
        rule.controller.pause().resume()
        rule.settle { list.getChildAt(0)?.findViewById<View>(R.id.posting_drafts)?.visibility == View.VISIBLE }
        assertEquals("1 draft", text(list, 0, R.id.posting_drafts))

        assertEquals("Half a thought", openEditor(list).findViewById<EditText>(R.id.posting_text)!!.text.toString())
        // The server still holds only the seeded post, because the draft was never sent.
        assertEquals(1, rule.server.store().all("posts").size)
    }

    @Test
    fun aBlankPostIsNotSentAndTheCameraButtonOpensTheStoryCameraAsTheUser() {
        val list = openFeed()
        val editor = openEditor(list)
        // Text made only of whitespace counts as blank.
        editor.findViewById<EditText>(R.id.posting_text)!!.setText("   ")
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rule.settle { true }
        assertEquals("Write something to post", ShadowToast.getTextOfLatestToast())
        // The refusal leaves the editor open and sends nothing.
        assertTrue(editor.isShowing)
        assertEquals(1, rule.server.store().all("posts").size)
        editor.dismiss()
        // The camera intent carries the author's name, so the test waits until the posting data
        // has loaded a full name.
        rule.settle { xsna.Dependencies.get().postingData().fullName().isNotEmpty() }

        list.getChildAt(0).findViewById<View>(R.id.posting_camera).performClick()
        val camera = shadowOf(rule.activity).nextStartedActivity
        assertEquals(CreateStoryActivity::class.java.name, camera.component?.className)
        assertEquals("feed", camera.getStringExtra(StoryCameraLauncher.EXTRA_REF))
        assertEquals("newsfeed", camera.getStringExtra(StoryCameraLauncher.EXTRA_SOURCE))
        // The author extras carry the signed-in user's full name and id 1.
        assertEquals("Ann Lee", camera.getStringExtra(StoryCameraBuilder.EXTRA_AUTHOR_NAME))
        assertEquals(1L, camera.getLongExtra(StoryCameraBuilder.EXTRA_AUTHOR_ID, 0))
    }

    companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw",
                       "photo_50": "https://example.org/ann50.jpg", "photo_100": "https://example.org/ann100.jpg"}],
            "posts": [{"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Hello"}]
        }"""
    }
}
