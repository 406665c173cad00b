/*
 * Drives the documents picker end to end in Robolectric against seeded API data, with user 1
 * signed in. Each test opens the fragment from a builder intent through the rule, then waits with
 * rule.settle for the asynchronous loads before it checks views or the activity's result. open and
 * firstPage prepare the tab pager and its first page's list. rowOf maps a title to its laid-out
 * row, so each click lands on the intended document. The seed holds two of user 1's documents and
 * one of user 2's, and no test expects to see user 2's.
 */
package com.vk.attachpicker.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.vk.api.base.Document
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Attach documents: the picker opened through its builder shows the user's documents from
 * execute.getDocTypes in one tab a type, hands a tapped one back (or, with a higher limit, the
 * picked ones), its gallery button picks photos and videos, and a search lists the user's documents that docs.search finds.
 */
@RunWith(RobolectricTestRunner::class)
class AttachDocumentsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    /**
     * A getter, so each use asks Robolectric for the current test's application instead of keeping
     * one across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(builder: BaseAttachPickerFragment.Builder): Pair<AttachDocumentsFragment, ViewPager> {
        val fragment = rule.open<AttachDocumentsFragment>(builder.createIntent(app))
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.attach_documents_pager)
        // Waits until the pager has pages; a null adapter counts as zero, so the wait also covers
        // an adapter that is not set yet.
        rule.settle { (pager.adapter?.count ?: 0) > 0 }
        // Lays the fragment out so the pager creates its page views, which firstPage then reads as
        // children.
        layOut(fragment.requireView())
        return fragment to pager
    }

    /**
     * Takes the pager's child 0 as the first tab's list. Clearing the item animator lets a rebind
     * after a tap show on the next layout, with no animation in between.
     */
    private fun firstPage(pager: ViewPager): RecyclerView = layOut((pager.getChildAt(0) as RecyclerView).apply { itemAnimator = null })

    /**
     * Finds a row by the position of its title among the laid-out rows' title texts, so the title
     * must be on a row that is currently laid out.
     */
    private fun rowOf(rows: RecyclerView, title: String): View =
        rows.getChildAt(rowTexts(rows, R.id.attach_document_title).indexOf(title))

    @Test
    fun showsTheUsersDocumentsByTypeAndHandsTheTappedOneBack() {
        val (fragment, pager) = open(AttachDocumentsFragment.PickerBuilder())
        // There is one page per type, read through the pager adapter's titles: all, texts and
        // gifs.
        val titles = (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
        assertEquals(listOf(R.string.docs_type_all, R.string.docs_type_texts, R.string.docs_type_gifs).map { app.getString(it) }, titles)
        val rows = firstPage(pager)
        // Only owner 1's two documents appear, with Cat.gif before Report.pdf; Boris's document 3
        // is left out.
        assertEquals(listOf("Cat.gif", "Report.pdf"), rowTexts(rows, R.id.attach_document_title))

        // With the builder's default limit, a single tap ends the pick and the activity finishes
        // with RESULT_OK at once.
        rowOf(rows, "Report.pdf").performClick()
        val activity = fragment.requireActivity()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(listOf(1), result.getParcelableArrayListExtra<Document>("document")!!.map { it.id })
        assertEquals("mDocuments", result.getStringExtra("source"))
    }

    @Test
    fun withAHigherLimitTappedDocumentsArePickedAndHandedBackTogether() {
        // A limit of 2 turns taps into toggles: neither tap finishes the activity, and the Done
        // menu item hands back the whole set.
        val (fragment, pager) = open(AttachDocumentsFragment.PickerBuilder().setMaxCount(2))
        val rows = firstPage(pager)
        rowOf(rows, "Report.pdf").performClick()
        rowOf(rows, "Cat.gif").performClick()
        // Lays the rows out again so the check mark set by the rebind is measured.
        layOut(rows)
        assertEquals(View.VISIBLE, rowOf(rows, "Report.pdf").findViewById<View>(R.id.attach_picker_check).visibility)
        assertTrue(!fragment.requireActivity().isFinishing)

        shadowOf(fragment.requireActivity()).clickMenuItem(R.id.attach_picker_done)
        val result = shadowOf(fragment.requireActivity()).resultIntent
        // Report.pdf is id 1 and Cat.gif is id 2, so the result comes back as [1, 2], which is
        // also the order of the taps.
        assertEquals(listOf(1, 2), result.getParcelableArrayListExtra<Document>("document")!!.map { it.id })
    }

    @Test
    fun theGalleryButtonReadsAsAGalleryPickAndAsksForPhotosAndVideos() {
        val (fragment, _) = open(AttachDocumentsFragment.PickerBuilder())
        val gallery = fragment.requireView().findViewById<TextView>(R.id.attach_documents_gallery)
        assertEquals("Gallery", gallery.text.toString())

        gallery.performClick()
        val asked = shadowOf(fragment.requireActivity()).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, asked.action)
        assertEquals(listOf("image/*", "video/*"), asked.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
    }

    @Test
    fun aSearchListsTheUsersFoundDocumentsInPlaceOfTheTabs() {
        val (fragment, pager) = open(AttachDocumentsFragment.PickerBuilder())
        // Typing into the search field starts the search; no submit step is needed.
        fragment.requireView().findViewById<EditText>(R.id.attach_picker_search).setText("report")
        val list = fragment.getPaginatedView()!!
        // "report" also matches Report of Boris.pdf, yet the only expected result is the user's
        // own Report.pdf.
        rule.settle { fragment.getPickerAdapter()!!.getItems().map { it.title } == listOf("Report.pdf") }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, pager.visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.attach_documents_tabs).visibility)
    }

    @Test
    fun aFailedLoadOfTheTypesShowsTheErrorAndRetryLoadsThemAgain() {
        // Adds a document owned by user 1 with type 99 to the server store. While it is present,
        // the types load ends in the error view, as the wait below shows.
        val odd = rule.server.store().add("docs", org.json.JSONObject().put("owner_id", 1).put("title", "Odd.bin").put("type", 99))
        // Opened directly instead of through open(), because open() waits for pager pages, and
        // that wait would only time out here.
        val fragment = rule.open<AttachDocumentsFragment>(AttachDocumentsFragment.PickerBuilder().createIntent(app))
        val error = fragment.requireView().findViewById<View>(R.id.attach_documents_error)
        rule.settle { error.visibility == View.VISIBLE }
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.attach_documents_pager)
        assertEquals(View.GONE, pager.visibility)

        // Removing the added document before the retry lets the second load succeed, so the pager
        // fills and the error view hides.
        rule.server.store().remove("docs", odd)
        error.findViewById<View>(R.id.attach_documents_retry).performClick()
        rule.settle { (pager.adapter?.count ?: 0) > 0 }
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals(View.GONE, error.visibility)
    }

    companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "docs": [
                {"id": 1, "owner_id": 1, "title": "Report.pdf", "ext": "pdf", "size": 2048, "type": 1, "url": "https://example.com/report.pdf"},
                {"id": 2, "owner_id": 1, "title": "Cat.gif", "ext": "gif", "size": 4096, "type": 3},
                {"id": 3, "owner_id": 2, "title": "Report of Boris.pdf", "ext": "pdf", "size": 100, "type": 1}
            ]
        }"""
    }
}
