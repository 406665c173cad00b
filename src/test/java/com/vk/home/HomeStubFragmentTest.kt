/*
 * Drives HomeStubFragment inside a Robolectric host activity. The content view starts visible with
 * the error view gone, showError swaps them, and clicking the error view's button runs the retry
 * action and swaps them back. A second test removes the fragment and expects the content view and
 * retry action to be cleared, and showError after that to return without throwing.
 */
package com.vk.home

import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.vk.im.R
import com.vk.lists.DefaultErrorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The home stub: content first, the error view on failure, and retry back to the content. */
@RunWith(RobolectricTestRunner::class)
class HomeStubFragmentTest {

    /**
     * Builds and sets up a plain FragmentActivity and attaches the fragment to its content
     * container synchronously. It then idles the main looper so posted view work has run before
     * any test reads visibility.
     */
    private fun host(): Pair<FragmentActivity, HomeStubFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomeStubFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    @Test
    fun errorThenRetryShowsTheContentAndRunsTheRetry() {
        val (_, fragment) = host()
        val content = fragment.requireView().findViewById<View>(R.id.home_stub_content)
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals(View.GONE, fragment.errorView.visibility)

        var retries = 0
        fragment.setRetryAction { retries++ }
        fragment.showError()
        assertEquals(View.GONE, content.visibility)
        assertEquals(View.VISIBLE, fragment.errorView.visibility)

        // The retry control is taken as the first Button child of the error view; first() throws
        // if the error view holds none, which fails the test.
        val retry = (0 until fragment.errorView.childCount).map { fragment.errorView.getChildAt(it) }.first { it is Button }
        retry.performClick()
        assertEquals(1, retries)
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals(View.GONE, fragment.errorView.visibility)
    }

    @Test
    fun viewsAndRetryAreDroppedWithTheView() {
        val (activity, fragment) = host()
        fragment.setRetryAction { }
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertNull(fragment.contentView)
        assertNull(fragment.retryAction)
        // Runs after the view has been destroyed; the test passes only if this call does not
        // throw.
        fragment.showError()
    }
}
