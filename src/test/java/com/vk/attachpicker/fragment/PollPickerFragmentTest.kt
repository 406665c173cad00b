/*
 * Checks the poll picker and the poll editor it opens, against an ApiServer holding only user 1,
 * who is signed in. setUp and tearDown start the server, sign the user in, and later destroy the
 * activity before closing the server. The first test follows the picker's button to the editor
 * request and feeds a result back. The second opens the editor directly and walks through its
 * input checks.
 */
package com.vk.attachpicker.fragment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.poll.fragments.PollEditorFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * Attach a poll: the picker opened through its builder starts the poll editor with its ref, and
 * the editor's result becomes the picker's result.
 */
@RunWith(RobolectricTestRunner::class)
class PollPickerFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        // Signs in with user 1's token; the editor request is later expected to carry this id as
        // its owner.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    @Test
    fun createPollOpensTheEditorAndForwardsItsResult() {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, PollPickerFragment.Builder().setRef("wall").createIntent(app))
        controller = c
        val activity = c.setup().get()
        // Drains posted work so the navigation delegate has shown the picker fragment.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.navigationDelegate.getCurrentFragment()
        assertTrue(fragment is PollPickerFragment)

        fragment!!.requireView().findViewById<android.view.View>(R.id.create_poll).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // The started intent's extras carry a navigator entry, which is decoded here to see which
        // fragment and which arguments it asks for.
        val entry = Navigator.entryFromExtras(started.intent.extras)!!
        assertEquals(PollEditorFragment::class.java, entry.fragmentClass)
        assertEquals("wall", entry.args!!.getString(PollEditorFragment.KEY_REF))
        // The owner id is that of the signed-in user, 1.
        assertEquals(1L, entry.args!!.getLong(PollEditorFragment.KEY_OWNER_ID))

        val data = Intent().putExtra(PollEditorFragment.KEY_QUESTION, "Tea or coffee?")
        // Delivers RESULT_OK with a question, as if the editor had returned. The picker passes the
        // same extra on in its own result and finishes.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals("Tea or coffee?", shadowOf(activity).resultIntent.getStringExtra(PollEditorFragment.KEY_QUESTION))
    }

    @Test
    fun editorRefusesAPollWithoutQuestionOrAnswers() {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, PollEditorFragment.Builder.create(1, "wall").createIntent(app))
        controller = c
        val activity = c.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.navigationDelegate.getCurrentFragment()!!.requireView() as ViewGroup
        // The editor's root children are read by position: the question at 0, the answers at 1 and
        // the done button at 2.
        val (question, answers) = root.getChildAt(0) as EditText to root.getChildAt(1) as EditText
        val done = root.getChildAt(2)

        // With both fields empty, the question is checked first, so it gets the error.
        done.performClick()
        assertEquals(activity.getString(R.string.poll_editor_error_question), question.error?.toString())
        question.setText("  Tea or coffee?  ")
        // Answers made only of newlines and spaces count as none, so the answers field gets its
        // error and the editor stays open.
        answers.setText("\n  \n")
        done.performClick()
        assertEquals(activity.getString(R.string.poll_editor_error_answers), answers.error?.toString())
        assertFalse(activity.isFinishing)

        // Blank lines are dropped and each answer is trimmed, so "Tea\n\n Coffee \n" gives Tea and
        // Coffee.
        answers.setText("Tea\n\n Coffee \n")
        done.performClick()
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        // The spaces around the question are trimmed as well.
        assertEquals("Tea or coffee?", result.getStringExtra(PollEditorFragment.KEY_QUESTION))
        assertEquals(listOf("Tea", "Coffee"), result.getStringArrayListExtra(PollEditorFragment.KEY_ANSWERS))
        // The ref given to the builder comes back unchanged in the result.
        assertEquals("wall", result.getStringExtra(PollEditorFragment.KEY_REF))
    }
}
