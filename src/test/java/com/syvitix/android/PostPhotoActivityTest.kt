/*
 * Runs PostPhotoActivity with option 0 under Robolectric against the rule's fake server, which
 * holds one signed-in user with id 1. The activity starts the image picker at once; the test
 * answers it with a file or a cancel. An OK answer must show a toast, finish with RESULT_OK and
 * make the stored upload user 1's photo_100; a cancel must finish with RESULT_CANCELED and add no
 * photo.
 */
package com.syvitix.android

import android.app.Activity
import android.content.Intent
import com.vk.clips.ClipsScreenRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A new profile photo, as the profile page starts it: picked from the gallery and uploaded. */
@RunWith(RobolectricTestRunner::class)
class PostPhotoActivityTest {
    @get:Rule
    val rule = ClipsScreenRule("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""", signedIn = 1)

    /**
     * setup() takes the activity through create, start and resume, so the picker has already been
     * started when it returns.
     */
    private fun start(option: Int): PostPhotoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PostPhotoActivity::class.java).putExtra("option", option)
        return Robolectric.buildActivity(PostPhotoActivity::class.java, intent).setup().get()
    }

    @Test
    fun thePickedPhotoBecomesTheProfilesPhoto() {
        val activity = start(0)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ImagePickerActivity::class.java.name, picker.intent.component!!.className)
        val photo = File.createTempFile("face", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        // The picker's answer carries the photo as a file URI under the "file" extra.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("file", photo.toURI().toString()))
        // settle gets the activity's finishing as its condition, and the checks below run after
        // it.
        rule.settle { activity.isFinishing }
        assertEquals("The profile photo is uploaded", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // single() requires exactly one stored upload, and the user's photo_100 must end with that
        // upload's id.
        val upload = rule.server.store().all("owner_photo_uploads").single().getLong("id")
        assertTrue(rule.server.store().byId("users", 1).getString("photo_100").endsWith("/photo/owner/$upload"))
    }

    @Test
    fun aCancelledPickLeavesThePhoto() {
        val activity = start(0)
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // A cancel must leave the user without a photo_100 field.
        assertTrue(!rule.server.store().byId("users", 1).has("photo_100"))
    }
}
