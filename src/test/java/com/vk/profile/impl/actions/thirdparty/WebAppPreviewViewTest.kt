/*
 * Checks WebAppPreviewView before and after showApplication. Until then a shimmer runs and the
 * title is gone. Afterwards the shimmer is stopped and hidden, and the title, description and icon
 * come from the WebApiApplication passed in.
 */
package com.vk.profile.impl.actions.thirdparty

import android.view.View
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.vk.superapp.api.dto.app.WebApiApplication
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import profile.R

/**
 * The mini app's preview of the add-to-profile dialogs: a shimmer until the app is known, then the
 * app's icon, title and description as the API gives them.
 */
@RunWith(RobolectricTestRunner::class)
class WebAppPreviewViewTest {
    @Test
    fun shimmersUntilTheAppIsShownThenShowsItsTitleAndDescription() {
        // Built with no app, so the view starts in its loading state.
        val view = WebAppPreviewView(RuntimeEnvironment.getApplication(), null)
        val shimmer = view.findViewById<ShimmerFrameLayout>(R.id.shimmer)
        assertTrue(shimmer.isShimmerStarted)
        assertEquals(View.GONE, view.findViewById<View>(R.id.app_title).visibility)

        // The app is built from JSON with the fields the view reads: id, title, description and
        // icon_278.
        val app = WebApiApplication(
            JSONObject("""{"id": 7, "title": "Weather", "description": "The forecast for your city", "icon_278": "http://127.0.0.1/7.png"}""")
        )
        view.showApplication(app)

        // showApplication both stops the shimmer and hides it.
        assertFalse(shimmer.isShimmerStarted)
        assertEquals(View.GONE, shimmer.visibility)
        assertEquals("Weather", view.findViewById<TextView>(R.id.app_title).text.toString())
        assertEquals("The forecast for your city", view.findViewById<TextView>(R.id.app_description).text.toString())
        // The icon becomes visible once an app is shown.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.app_icon).visibility)
    }
}
