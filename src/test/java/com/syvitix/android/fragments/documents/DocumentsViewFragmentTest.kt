/*
 * Runs the documents screen in ImNavigationDelegateActivity against a seeded local ApiServer,
 * signed in as user 1. open builds the intent with Navigator and an owner_id argument, then waits
 * until the current fragment is a DocumentsViewFragment whose typed tab fragments exist. The
 * upload tests call onActivityResult directly with a file or content URI and watch the server's
 * docs table and the "userDocs" entry in DocsCache. Another test sends deletion events over RxBus
 * and feeds errors to errorConsumer to see which ones show the error view.
 */
package com.syvitix.android.fragments.documents

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import cache.DocsCache
import com.google.android.material.tabs.TabLayout
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.eventbus.RxBus
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import events.DocumentTypeEvent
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
import java.io.ByteArrayInputStream
import java.io.File

/**
 * The documents screen, opened in the messenger's activity: execute.getDocTypes from the API
 * stand-in gives one tab a type and whether the user may add; a picked file is uploaded
 * (docs.getUploadServer, the upload, docs.save) under its name and the tabs load again.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentsViewFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    /**
     * A getter, so it reads the application again on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A fresh server per test, so the docs table starts with the three seeded rows every time.
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * The condition is checked before idling, so one that is already true returns after one final
     * idle; that trailing idle also runs on timeout, which returns without failing.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(owner: Long): DocumentsViewFragment {
        val args = Bundle().apply { putParcelable("owner_id", UserId(owner)) }
        val intent = Navigator(DocumentsViewFragment::class.java, args).createIntent(app)
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controller = c
        val activity = c.setup().get()
        var current: Any? = null
        // The lambda keeps the last fragment it saw in the outer variable; the cast below throws
        // if no DocumentsViewFragment became current within 10 s.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is DocumentsViewFragment }
        val fragment = current as DocumentsViewFragment
        // typedFragments is read by the tab assertions, so open also waits until it is set.
        waitFor { fragment.typedFragments != null }
        return fragment
    }

    private fun tabTitles(fragment: DocumentsViewFragment): List<String> {
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tabbed_tabs)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    private fun pickVisible(fragment: DocumentsViewFragment) =
        (fragment.toolbar as Toolbar).menu.findItem(R.id.action_pick)?.isVisible == true

    @Test
    fun showsATabATypeAndUploadsAPickedFileToOnesOwnDocuments() {
        val fragment = open(1)
        // Owner 1's documents, notes.txt and dog.jpg, give the Text and Images tabs after All,
        // with one typed fragment per tab.
        assertEquals(listOf("All", "Text", "Images"), tabTitles(fragment))
        assertTrue(pickVisible(fragment))
        assertEquals(3, fragment.typedFragments!!.size)

        // 300 bytes written, so the saved size must be at least 300.
        val file = File(app.cacheDir, "minutes.txt").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        // Passes the file URI in as a picker result, with no real picker involved.
        fragment.onActivityResult(100, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Three rows are seeded, so a fourth means docs.save reached the server.
        waitFor { server.store().all("docs").size == 4 }
        val saved = server.store().all("docs").last()
        assertEquals(1L, saved.getLong("owner_id"))
        assertTrue(saved.getLong("size") >= 300)
        // The added document goes first in the kept list, with the total one higher.
        waitFor { DocsCache.observe("userDocs", true).blockingFirst().total == 3 }
        // The first cached item must be the new server row, and the total rises from 2 to 3.
        assertEquals(saved.getLong("id").toInt(), DocsCache.observe("userDocs", true).blockingFirst().items[0].id)
        assertEquals("minutes.txt", DocsCache.observe("userDocs", true).blockingFirst().items[0].title)
    }

    @Test
    fun aFileThePickerHandsAsContentIsUploadedThroughTheDocumentUploadJob() {
        val fragment = open(1)
        val picked = Uri.parse("content://com.example.files/docs/notes.txt")
        // Registers 500 bytes for the content URI, so reading it through the content resolver
        // succeeds.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(ByteArray(500) { 7 }))
        fragment.onActivityResult(100, Activity.RESULT_OK, Intent().setData(picked))
        waitFor { server.store().all("docs").size == 4 }
        val saved = server.store().all("docs").last()
        assertEquals(1L, saved.getLong("owner_id"))
        assertTrue(saved.getLong("size") >= 500)
    }

    @Test
    fun anotherOwnersDocumentsOfferNoAddAndACancelledPickUploadsNothing() {
        // Owner 2 has only bob.zip, which gives the All and Archives tabs, and no pick item for
        // another owner's documents.
        val fragment = open(2)
        assertEquals(listOf("All", "Archives"), tabTitles(fragment))
        assertFalse(pickVisible(fragment))
        // Neither a cancelled result nor an OK result without a data URI uploads anything, so the
        // table stays at 3 rows.
        fragment.onActivityResult(100, Activity.RESULT_CANCELED, null)
        fragment.onActivityResult(100, Activity.RESULT_OK, Intent())
        assertEquals(3, server.store().all("docs").size)
    }

    @Test
    fun aDeletedDocumentLeavesTheKeptListOnceAndOnlyApiErrorsShowTheErrorView() {
        val fragment = open(1)
        // Before deletion the kept list holds ids 3 and 1, in that order, with total 2.
        assertEquals(listOf(3, 1), DocsCache.observe("userDocs", true).blockingFirst().items.map { it.id })
        // An event for document id 3; once it is handled the total drops from 2 to 1.
        RxBus.instance().send(DocumentTypeEvent(3, 1))
        waitFor { DocsCache.observe("userDocs", true).blockingFirst().total == 1 }
        assertEquals(listOf(1), DocsCache.observe("userDocs", true).blockingFirst().items.map { it.id })
        // An id not kept changes nothing.
        RxBus.instance().send(DocumentTypeEvent(99, 4))
        // There is nothing to wait on, so it idles five rounds to let any handling run before
        // checking that nothing changed.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(1, DocsCache.observe("userDocs", true).blockingFirst().total)

        // A plain exception leaves errorView hidden; only the VKApiExecutionException below shows
        // it and hides progressView.
        fragment.errorConsumer.accept(IllegalStateException("offline"))
        assertEquals(View.GONE, fragment.errorView.visibility)
        fragment.errorConsumer.accept(VKApiExecutionException(5, "execute.getDocTypes", "User authorization failed"))
        assertEquals(View.VISIBLE, fragment.errorView.visibility)
        assertEquals(View.GONE, fragment.progressView.visibility)
    }

    companion object {
        /**
         * Three documents: ids 1 and 3 belong to owner 1 and id 2 to owner 2, which gives the
         * baseline count of 3.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "docs": [
                {"id": 1, "owner_id": 1, "title": "dog.jpg", "ext": "jpg", "size": 2048, "type": 4, "url": "http://127.0.0.1/doc1_1"},
                {"id": 2, "owner_id": 2, "title": "bob.zip", "ext": "zip", "size": 5, "type": 2, "url": "http://127.0.0.1/doc2_2"},
                {"id": 3, "owner_id": 1, "title": "notes.txt", "ext": "txt", "size": 100, "type": 1, "url": "http://127.0.0.1/doc1_3"}
            ]
        }"""
    }
}
