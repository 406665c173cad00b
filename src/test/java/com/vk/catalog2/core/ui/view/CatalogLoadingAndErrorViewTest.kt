/*
 * Checks the catalog's loading-and-error view in its error state. A retryable error shows its
 * text, hides the progress and passes one retry click to the listener. An error without retry
 * hides the retry button and keeps that state after the view is hidden and shown again.
 */
package com.vk.catalog2.core.ui.view

import android.view.View
import android.widget.TextView
import com.vk.catalog2.core.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogLoadingAndErrorViewTest {

    @Test
    fun aRetryableErrorShowsTheTextAndTheRetry() {
        val view = CatalogLoadingAndErrorView(RuntimeEnvironment.getApplication())
        var retried = 0
        // Counts retry clicks, so the test can show that one click reaches the listener exactly
        // once.
        view.setOnRetryClickListener { retried++ }

        view.showError("No connection", true)

        assertEquals("No connection", view.findViewById<TextView>(R.id.error_text).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.error_text).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.loading).visibility)
        view.findViewById<View>(R.id.retry).performClick()
        assertEquals(1, retried)
    }

    @Test
    fun anErrorWithoutRetryKeepsItsTextWhenTheViewIsShownAgain() {
        val view = CatalogLoadingAndErrorView(RuntimeEnvironment.getApplication())
        view.showError("Blocked", false)

        // Hiding and showing the view again must not reset the error state set above.
        view.visibility = View.INVISIBLE
        view.visibility = View.VISIBLE

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.error_text).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.retry).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.loading).visibility)
    }
}
