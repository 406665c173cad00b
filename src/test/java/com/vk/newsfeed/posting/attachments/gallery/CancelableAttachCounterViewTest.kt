/*
 * Checks that CancelableAttachCounterView, driven only by setCount, switches between two states.
 * At zero it shows a blue Cancel title with the count hidden; after a positive count it shows a
 * white Attach title with the count visible.
 */
package com.vk.newsfeed.posting.attachments.gallery

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The posting gallery's done button: cancel while nothing is picked, attach with the count after. */
@RunWith(RobolectricTestRunner::class)
class CancelableAttachCounterViewTest {

    @Test
    fun nothingPickedOffersCancelAndAPickOffersAttachWithItsCount() {
        val context = RuntimeEnvironment.getApplication()
        val view = CancelableAttachCounterView(context)
        val title = view.findViewById<TextView>(R.id.attach_counter_title_text_view)
        val count = view.findViewById<TextView>(R.id.attach_counter_count_text_view)
        assertEquals("Cancel", title.text.toString())
        assertEquals(ContextCompat.getColor(context, R.color.picker_blue), title.currentTextColor)
        assertEquals(View.GONE, count.visibility)

        view.setCount(3)
        assertEquals("Attach", title.text.toString())
        assertEquals(ContextCompat.getColor(context, R.color.white), title.currentTextColor)
        assertEquals("3", count.text.toString())
        assertEquals(View.VISIBLE, count.visibility)

        // Dropping back to zero must restore the Cancel state, so the title resets and the count
        // is hidden rather than showing 0.
        view.setCount(0)
        assertEquals("Cancel", title.text.toString())
        assertEquals(View.GONE, count.visibility)
    }
}
