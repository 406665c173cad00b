/*
 * Opens TypedDocumentsListFragment for owner 1 and one document type in a new messenger activity,
 * against a local ApiServer started from SEED with user 1 signed in. Each activity opened is kept
 * in controllers, so tearDown can destroy all of them before the server closes. The second test
 * also uses that list to reach its second activity. The first test deletes a document through the
 * long-tap menu and checks the server's store afterwards. The second test checks the view intent a
 * tap starts, and the toast for a document that has no url.
 */
package com.vk.documents

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

/**
 * The documents of one type, opened through the screen's builder in the messenger's activity:
 * docs.get pages them from the API stand-in; a long tap on an own document deletes it (docs.delete)
 * after the confirmation.
 */
@RunWith(RobolectricTestRunner::class)
class TypedDocumentsListFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Activities in the order a test opens them, so index 1 is the second screen opened.
     */
    private val controllers = ArrayList<ActivityController<ImNavigationDelegateActivity>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        server.close()
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between 20 ms sleeps; a timeout returns
     * quietly and the assertions that follow report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(type: Int): RecyclerView {
        return openFragment(type).paginatedView!!.recyclerView
    }

    private fun openFragment(type: Int): TypedDocumentsListFragment {
        val intent = TypedDocumentsListFragment.Builder().setOwnerId(UserId(1)).setDocumentType(type).createIntent(app)
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controllers.add(c)
        val activity = c.setup().get()
        var current: BaseFragment? = null
        // Capturing the fragment inside the condition makes the cast below use the instance that
        // satisfied it.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is TypedDocumentsListFragment }
        return current as TypedDocumentsListFragment
    }

    private fun titles(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.document_title)?.text?.toString() }
    }

    @Test
    fun listsTheOwnersDocumentsOfTheTypeAndDeletesOneAfterConfirmation() {
        // Type 4 selects the two seeded documents of that type, dog.jpg and cat.png.
        val list = open(4)
        // The wait only needs both rows loaded; the next line asserts the exact titles and their
        // order.
        waitFor { (list.adapter?.itemCount ?: 0) >= 2 }
        // images only, newest first
        assertEquals(listOf("cat.png", "dog.jpg"), titles(list))

        // Row 0 is cat.png; its long tap opens a menu dialog, and item 1 of that menu opens the
        // confirmation dialog.
        list.getChildAt(0).performLongClick()
        val menu = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(menu).clickOnItem(1)
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(listOf("dog.jpg"), titles(list))
        // Only document 2 is missing from the store, which shows the deletion reached the server
        // and not just the list.
        assertEquals(listOf(1L, 3L, 4L), server.store().all("docs").map { it.getLong("id") })
    }

    @Test
    fun aTappedDocumentOpensItsFileAndOneWithoutAFileSaysSo() {
        // Type 1 matches only notes.txt in the seed.
        val fragment = openFragment(1)
        val list = fragment.paginatedView!!.recyclerView
        waitFor { (list.adapter?.itemCount ?: 0) >= 1 }
        assertEquals(listOf("notes.txt"), titles(list))
        list.getChildAt(0).performClick()
        // The intent started by the tap is read from the shadow of the fragment's activity.
        val opened = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://127.0.0.1/doc1_3", opened.dataString)
        // The seed gives notes.txt only the ext txt, yet the intent carries the type text/plain.
        assertEquals("text/plain", opened.type)

        // Type 8 opens a second activity that lists draft.pdf, the only seeded document without a
        // url.
        val pending = openFragment(8).paginatedView!!.recyclerView
        waitFor { (pending.adapter?.itemCount ?: 0) >= 1 }
        assertEquals(listOf("draft.pdf"), titles(pending))
        pending.getChildAt(0).performClick()
        // Tapping it starts no activity in the second screen and shows the document_unavailable
        // toast instead.
        assertEquals(null, shadowOf(controllers[1].get()).nextStartedActivity)
        assertEquals(app.getString(R.string.document_unavailable), ShadowToast.getTextOfLatestToast())
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "docs": [
                {"id": 1, "owner_id": 1, "title": "dog.jpg", "ext": "jpg", "size": 2048, "type": 4, "url": "http://127.0.0.1/doc1_1"},
                {"id": 2, "owner_id": 1, "title": "cat.png", "ext": "png", "size": 4096, "type": 4, "url": "http://127.0.0.1/doc1_2"},
                {"id": 3, "owner_id": 1, "title": "notes.txt", "ext": "txt", "size": 100, "type": 1, "url": "http://127.0.0.1/doc1_3"},
                {"id": 4, "owner_id": 1, "title": "draft.pdf", "ext": "pdf", "size": 300, "type": 8}
            ]
        }"""
    }
}
