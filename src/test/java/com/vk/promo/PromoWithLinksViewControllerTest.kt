/*
 * Builds PromoWithLinksViewController and QRCodePromoViewController views with Robolectric and
 * taps their buttons. Slides are copied through Serializer before their view is built, so whatever
 * createView reads must survive serialization. A Recorder navigator logs each navigator call as a
 * string in order. The assertions compare that log with the calls each tap should produce.
 */
package com.vk.promo

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.core.serialize.Serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A promo slide with links: it builds its view in the promo's container and hands its taps to the promo's navigator. */
@RunWith(RobolectricTestRunner::class)
class PromoWithLinksViewControllerTest {

    /**
     * Each override appends one label, and openLink includes the URI, so a single list shows both
     * which calls happened and their order.
     */
    private class Recorder : ExtendedPromoNavigator {
        val calls = ArrayList<String>()
        override fun close() { calls.add("close") }
        override fun next(controller: PromoViewController) { calls.add("next") }
        override fun openLink(controller: PromoViewController, context: Context, uri: Uri) { calls.add("open $uri") }
        override fun onCloseClicked() { calls.add("closeClicked") }
        override fun onLinkClicked() { calls.add("linkClicked") }
    }

    @Test
    fun slideShowsItsTextsAndSendsButtonAndCloseToTheNavigator() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        // The last argument is the URI that the button is expected to open.
        val slide = PromoWithLinksViewController(
            R.string.close, 0, R.string.close, R.string.close, R.drawable.ic_chevron_24, true,
            R.layout.promo_slide_with_links, true, "", "https://vk.com/music"
        )
        // The promo screen restores its slides from their stream.
        val restored = Serializer.copy(slide) as PromoWithLinksViewController
        val navigator = Recorder()

        // createView inflates into the container and attaches the view there, which the child
        // count below checks.
        val view = restored.createView(activity.layoutInflater, container, navigator)

        assertEquals(1, container.childCount)
        assertEquals(activity.getString(R.string.close), view.findViewById<TextView>(R.id.title).text.toString())
        // Index 2 of compoundDrawablesRelative is the end drawable; it is expected to be set when
        // the chevron flag is true.
        assertTrue(view.findViewById<TextView>(R.id.button_text).compoundDrawablesRelative[2] != null)
        view.findViewById<View>(R.id.button).performClick()
        view.findViewById<View>(R.id.close).performClick()
        // The button goes through openLink with the slide's URI, and close goes through
        // onCloseClicked; neither close() nor next() is called.
        assertEquals(listOf("open https://vk.com/music", "closeClicked"), navigator.calls)
    }

    @Test
    fun hiddenCloseAndNoChevron() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Same layout with both boolean flags false and the trailing arguments left at their
        // defaults: the close view is expected to be GONE, with no end drawable.
        val slide = PromoWithLinksViewController(
            R.string.close, 0, R.string.close, R.string.close, R.drawable.ic_chevron_24, false,
            R.layout.promo_slide_with_links, false
        )
        val view = slide.createView(activity.layoutInflater, FrameLayout(activity), Recorder())
        assertEquals(View.GONE, view.findViewById<View>(R.id.close).visibility)
        assertEquals(null, view.findViewById<TextView>(R.id.button_text).compoundDrawablesRelative[2])
    }

    @Test
    fun qrCodeSlideAddsItsLayoutAtItsMarginsAndGoesOnWithTheButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Four string ids, the chevron on, a layout id to add, then 12 and 34, which the test
        // expects as the added view's left and top margins.
        val slide = QRCodePromoViewController(
            R.string.close, R.string.close, R.string.close, R.string.close, R.drawable.ic_chevron_24, true,
            R.layout.music_no_more_bg_slide1, 12, 34
        )
        val restored = Serializer.copy(slide) as QRCodePromoViewController
        val navigator = Recorder()
        val view = restored.createView(activity.layoutInflater, FrameLayout(activity), navigator)

        val layoutContainer = view.findViewById<android.view.ViewGroup>(R.id.layout_container)
        // The slide's layout is expected as the last child of layout_container.
        val added = layoutContainer.getChildAt(layoutContainer.childCount - 1)
        val params = added.layoutParams as FrameLayout.LayoutParams
        assertEquals(12, params.leftMargin)
        assertEquals(34, params.topMargin)
        val close = activity.getString(R.string.close)
        // The title is two string resources joined by one space.
        assertEquals("$close $close", view.findViewById<TextView>(R.id.title).text.toString())
        view.findViewById<View>(R.id.button).performClick()
        // The button calls next, not openLink or close.
        assertEquals(listOf("next"), navigator.calls)
    }
}
