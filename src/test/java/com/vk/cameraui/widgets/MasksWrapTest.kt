/*
 * Robolectric tests drive a real CameraUIView through a ClipsScreenRule seeded with SEED, after
 * cameras has registered one back camera and one front camera. Each test starts with openMasks,
 * which swipes the camera in, picks stories mode, taps the masks button and waits until two mask
 * rows are laid out; it then taps a row of the MasksWrap's RecyclerView. Results are read in three
 * ways: the selectedMask of the panel and of the camera, the latest toast, and the stat_events
 * entries kept by the rule's server. Downloads and reports arrive later, so each of these is
 * polled with waitFor before it is asserted.
 */
package com.vk.cameraui.widgets

import android.hardware.Camera
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.analytics.AnalyticsHelper
import com.vk.cameraui.CameraUIView
import com.vk.cameraui.find
import com.vk.cameraui.pickMode
import com.vk.cameraui.swipeCamera
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast

/**
 * The swipe camera's masks: its masks button opens the panel with the stories catalog (masks.get) and no error,
 * a picked mask is downloaded and becomes the camera's mask, a second tap takes it off; a mask whose
 * file fails to come is dropped with an error.
 */
@RunWith(RobolectricTestRunner::class)
class MasksWrapTest {
    /**
     * Built from SEED with signedIn = 1, which is the id of the first seed user;
     * aPickedMaskIsReportedToTheTrackers reads this rule's server again.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Runs before every test body, so both facings are registered before openMasks calls
     * swipeCamera.
     */
    @Before
    fun cameras() {
        // the process's camera holder reads the cameras once: the device has both, as in the other camera tests
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    }

    /** The masks of the camera swiped in from the dialogs list (which names a blank mask), in its stories mode. */
    private fun openMasks(): Pair<CameraUIView, MasksWrap> {
        val camera = swipeCamera(rule)
        // Stories mode expects only masks whose catalog is stories, which are 11 and 12; mask 21,
        // in the voip catalog, should stay out of the list.
        pickMode(camera, R.string.camera_ui_stories)
        val button = camera.findViewById<TextView>(R.id.camera_masks_button)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val masks = find(camera) { it is MasksWrap } as MasksWrap
        assertEquals(View.VISIBLE, masks.visibility)
        // Rows load asynchronously, and names lays the camera out on each poll. The count reaches
        // 2 once both stories masks are bound as rows.
        waitFor { names(camera, masks).size == 2 }
        return camera to masks
    }

    @Test
    fun thePickedMaskIsAppliedToTheCameraAndASecondTapTakesItOff() {
        val (camera, masks) = openMasks()
        assertEquals(listOf("Cat ears", "Sunglasses"), names(camera, masks))
        // Mask 11 is the only seed mask with is_new set, and the badge is expected to read "1".
        // shownBadge returns null until some visible text made only of digits appears.
        waitFor { shownBadge(camera) == "1" }
        assertEquals("1", shownBadge(camera))

        // Row 0 is Cat ears, id 11. The panel's selection changes at once, but the camera's mask
        // is set only after the file arrives, which is why the test waits on getSelectedMask.
        list(masks).getChildAt(0).performClick()
        assertEquals(11, masks.selectedMask?.id)
        waitFor { camera.getSelectedMask() != null }
        assertEquals(11, camera.getSelectedMask()?.id)
        // A null latest toast means this path showed no error, unlike the failing mask in the last
        // test.
        assertNull(ShadowToast.getTextOfLatestToast())

        layOut(camera)
        // A second tap on the same row clears both selections, and no wait is needed before the
        // check.
        list(masks).getChildAt(0).performClick()
        assertNull(masks.selectedMask)
        assertNull(camera.getSelectedMask())
    }

    /** The camera's report of a picked mask reaches the app's analytics trackers: the API's statistics log. */
    @Test
    fun aPickedMaskIsReportedToTheTrackers() {
        val (_, masks) = openMasks()
        list(masks).getChildAt(0).performClick()
        val store = rule.server.store()
        // A local function, so each call reads the store again and waitFor can poll it; mask_id is
        // compared as the string "11".
        fun applied() = store.all("stat_events").filter { it.optString("e") == "camera_mask_applied" }
        waitFor { applied().isNotEmpty() }
        assertEquals(listOf("11"), applied().map { it.optString("mask_id") })
        assertTrue(AnalyticsHelper.initialized)
    }

    @Test
    fun aMaskWhoseFileFailsIsDroppedWithAnError() {
        val (camera, masks) = openMasks()
        // Row 1 is Sunglasses, id 12, the one stories mask with no file in SEED. It is selected at
        // once and dropped only when its download fails.
        list(masks).getChildAt(1).performClick()
        assertEquals(12, masks.selectedMask?.id)

        waitFor { masks.selectedMask == null }
        assertNull(masks.selectedMask)
        assertNull(camera.getSelectedMask())
        // The toast text is compared with the masks_mask_error string from the camera's context.
        assertEquals(camera.context.getString(R.string.masks_mask_error), ShadowToast.getTextOfLatestToast())
    }

    private fun list(masks: MasksWrap) = masks.masksView.getPagindatedView().recyclerView

    private fun names(camera: CameraUIView, masks: MasksWrap): List<String> {
        layOut(camera)
        val list = list(masks)
        // mapNotNull keeps only rows that are TextViews with text, so other children do not count
        // toward the size openMasks waits for.
        return (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
    }

    /**
     * The isNotEmpty check is needed because all on an empty string is true, so an empty TextView
     * would otherwise count as a badge.
     */
    private fun shownBadge(camera: CameraUIView): String? = texts(camera).firstOrNull { it.all(Char::isDigit) && it.isNotEmpty() }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE hides its whole
     * subtree, so text inside a GONE or INVISIBLE parent is never returned.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        /**
         * The tests tap and assert ids 11 and 12 and their names; only mask 11 carries both a file
         * and is_new.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "mask_sections": [{"id": 1, "title": "Popular"}],
            "masks": [
                {"id": 11, "owner_id": 2, "name": "Cat ears", "catalog": "stories", "section_id": 1, "is_new": true, "version": 1, "file": "cat-ears-mask"},
                {"id": 12, "owner_id": 2, "name": "Sunglasses", "catalog": "stories", "section_id": 1, "version": 1},
                {"id": 21, "owner_id": 2, "name": "Call bunny", "catalog": "voip", "section_id": 1, "version": 1, "file": "bunny"}
            ]
        }"""
    }
}
