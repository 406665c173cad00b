/*
 * Builds both loading views directly on the application context, with no activity, and reads their
 * child views by id after each setter or state change.
 */
package com.vk.cameraui.widgets

import android.view.View
import android.widget.TextView
import com.vk.cameraui.widgets.loading.CameraLoadingProgressView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.R

/**
 * The camera's loading views: the title shows the whole percent of the progress, the error state
 * hides the ring, and a tap on the ring cancels.
 */
@RunWith(RobolectricTestRunner::class)
class LoadingProgressViewsTest {

    @Test
    fun progressTitleErrorStateAndCancel() {
        val context = RuntimeEnvironment.getApplication()
        val view = CameraLoadingProgressView(context)
        // Counts cancel callbacks, so the test can tell one tap from none.
        var cancelled = 0
        view.onCancelClick = { cancelled++ }

        // 0.427 times 100 is 42.7, which the title shows as "42%", so the fraction is truncated
        // rather than rounded.
        view.progress = 0.427f
        assertEquals("42%", view.findViewById<TextView>(R.id.camera_loading_title).text.toString())
        view.findViewById<View>(R.id.camera_loading_progress).performClick()
        assertEquals(1, cancelled)

        view.showErrorState()
        assertEquals(View.GONE, view.findViewById<View>(R.id.camera_loading_progress).visibility)
        assertEquals(context.getString(R.string.camera_error_state_text), view.findViewById<TextView>(R.id.camera_loading_title).text.toString())

        val duet = DuetLoadingProgressView(context, null)
        // The duet view truncates the same way: 0.999 gives 99.9 and shows as "99%".
        duet.setProgress(0.999f)
        assertEquals("99%", duet.findViewById<TextView>(R.id.camera_duet_title).text.toString())
    }
}
