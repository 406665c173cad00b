/*
 * Checks two photo screens against a seeded stub server. The first is the tagged-photos screen,
 * which lists the signed-in user's unconfirmed tags under one header, above the confirmed ones
 * under another. The second is the album grid that is split by year. rows() lays the list out at a
 * height of 6000 and reads each attached row back as text, so assertions compare a whole screen as
 * one list of strings.
 */
package com.syvitix.android.fragments.photos

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.im.R
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The photos the user is tagged in (photos.getUserPhotos) under the tags still to confirm
 * (photos.getNewTags), and a photo grid split by year; a tap opens the photo in the viewer.
 */
@RunWith(RobolectricTestRunner::class)
class PhotosOfMeFragmentTest {
    /**
     * The signed-in id 1 is the user_id of every seeded tag except tag 11, which belongs to user 3
     * and is never expected on screen.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    /** Each row of [list]: a header's title, or a photo's text. */
    private fun rows(list: RecyclerView): List<String> {
        // At a height of 6000 the test expects every row to be attached at once, so childCount
        // covers the whole list and not just one screenful.
        layOut(list, height = 6000)
        return (0 until list.childCount).map {
            val row = list.getChildAt(it)
            // Headers are plain TextViews; any other row is a photo cell whose content description
            // carries the photo's text.
            if (row is TextView) row.text.toString() else row.contentDescription.toString()
        }
    }

    @Test
    fun theTagsToConfirmStandAboveThePhotosOfMeAndATapOpensThePhoto() {
        val screen = rule.open<PhotosOfMeFragment>(Navigator(PhotosOfMeFragment::class.java).createIntent(app))
        val list = screen.requireView().findViewById<RecyclerView>(R.id.list)
        // Six items: two headers, tags 10 and 12 (Party, Hike) that are still unconfirmed, and the
        // confirmed tags 14 and 13 (Beach, Lake).
        rule.settle { list.adapter!!.itemCount == 6 }
        // Within each section the test expects Party before Hike and, among confirmed photos,
        // Beach (tag date 130, photo date 1750000000) before Lake (120, 1700000000).
        assertEquals(listOf("Tags to confirm", "Party", "Hike", "Photos of me", "Beach", "Lake"), rows(list))

        // Child 5 is Lake, a confirmed photo, and child 2 below is Hike, an unconfirmed tag, so a
        // tap opens the viewer in both sections.
        list.getChildAt(5).performClick()
        rule.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("Lake"), shownTexts(ShadowDialog.getLatestDialog().window!!.decorView))
        // Dismissing this dialog means the next isShowing check can only pass for a newly shown
        // dialog.
        ShadowDialog.getLatestDialog().dismiss()

        list.getChildAt(2).performClick()
        rule.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("Hike"), shownTexts(ShadowDialog.getLatestDialog().window!!.decorView))
    }

    @Test
    fun withoutTagsToConfirmThePhotosOfMeShowWithoutHeaders() {
        // Removing tags 10 and 12 leaves user 1 with confirmed tags only, and then no header is
        // shown at all.
        listOf(10L, 12L).forEach { rule.server.store().remove("photo_tags", it) }
        val screen = rule.open<PhotosOfMeFragment>(Navigator(PhotosOfMeFragment::class.java).createIntent(app))
        val list = screen.requireView().findViewById<RecyclerView>(R.id.list)
        rule.settle { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Beach", "Lake"), rows(list))
    }

    @Test
    fun anAlbumIsSplitIntoItsYearsNewestFirst() {
        // Album 10 holds photos 101 to 103; photo 104 is in album 11 and must not appear.
        val album = PhotoAlbum().apply { id = 10; ownerId = UserId(1); size = 3 }
        val args = Bundle().apply { putParcelable("album", album) }
        val screen = rule.open<YearSectionedPhotoListFragment>(Navigator(YearSectionedPhotoListFragment::class.java, args).createIntent(app))
        val list = screen.requireView().findViewById<RecyclerView>(R.id.list)
        // Five items: three photos and two year headers.
        rule.settle { list.adapter!!.itemCount == 5 }
        // The test expects Summer and Spring, the two largest dates, under 2025 and Winter under
        // 2024, with the newest year first and the larger date first within a year.
        assertEquals(listOf("2025", "Summer", "Spring", "2024", "Winter"), rows(list))
    }

    companion object {
        /**
         * Tags 13 and 14 are confirmed and carry photo dates; the others are pending, and tag 11
         * belongs to another user.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Petrov"}
            ],
            "photo_tags": [
                {"id": 10, "user_id": 1, "placer_id": 2, "date": 100, "photo": {"id": 55, "owner_id": 2, "text": "Party", "sizes": []}},
                {"id": 11, "user_id": 3, "placer_id": 2, "date": 100, "photo": {"id": 56, "owner_id": 2, "text": "Other", "sizes": []}},
                {"id": 12, "user_id": 1, "placer_id": 2, "date": 110, "photo": {"id": 57, "owner_id": 2, "text": "Hike", "sizes": []}},
                {"id": 13, "user_id": 1, "placer_id": 2, "date": 120, "confirmed": true, "photo": {"id": 58, "owner_id": 2, "date": 1700000000, "text": "Lake", "sizes": []}},
                {"id": 14, "user_id": 1, "placer_id": 2, "date": 130, "confirmed": true, "photo": {"id": 59, "owner_id": 2, "date": 1750000000, "text": "Beach", "sizes": []}}
            ],
            "photos": [
                {"id": 101, "owner_id": 1, "album_id": 10, "date": 1750000000, "text": "Summer", "sizes": []},
                {"id": 102, "owner_id": 1, "album_id": 10, "date": 1718000000, "text": "Winter", "sizes": []},
                {"id": 103, "owner_id": 1, "album_id": 10, "date": 1743000000, "text": "Spring", "sizes": []},
                {"id": 104, "owner_id": 1, "album_id": 11, "date": 1745000000, "text": "Elsewhere", "sizes": []}
            ]
        }"""
    }
}
