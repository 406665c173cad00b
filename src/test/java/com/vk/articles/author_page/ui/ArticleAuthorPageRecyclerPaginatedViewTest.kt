/*
 * Builds the author page's list view in a bare application context and drives its state methods.
 * updateState with isSubscribed false shows a single SubscribeView child and hides the empty and
 * loading views. The view's button calls toggleSubscription, and its text follows the subscription
 * flag. showEmpty hides the subscribe view again.
 */
package com.vk.articles.author_page.ui

import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The author page's list: its follow call replaces the other states, and any state hides it again. */
@RunWith(RobolectricTestRunner::class)
class ArticleAuthorPageRecyclerPaginatedViewTest {

    @Test
    fun theFollowCallShowsAloneAndTogglesAndAnyOtherStateHidesIt() {
        val view = ArticleAuthorPageRecyclerPaginatedView(RuntimeEnvironment.getApplication())
        var toggles = 0
        view.toggleSubscription = { toggles++ }
        view.updateState(isSubscribed = false, isDarkTheme = false)
        // The subscribe view is found among the direct children by type; single() fails unless
        // there is exactly one.
        val subscribe = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<SubscribeView>().single()
        assertEquals(View.VISIBLE, subscribe.visibility)
        assertEquals(View.GONE, view.emptyView.visibility)
        assertEquals(View.GONE, view.loadingView.visibility)

        val button = (0 until subscribe.childCount).map { subscribe.getChildAt(it) }.filterIsInstance<Button>().single()
        assertEquals("Follow", button.text.toString())
        // A click calls the toggleSubscription lambda but leaves the label unchanged until
        // updateState is called.
        button.performClick()
        assertEquals(1, toggles)
        // The button found earlier now reads "Unfollow", so updateState changes the existing view
        // instead of adding a new one.
        view.updateState(isSubscribed = true, isDarkTheme = false)
        assertEquals("Unfollow", button.text.toString())

        view.showEmpty()
        assertEquals(View.GONE, subscribe.visibility)
        assertTrue(view.emptyView.visibility == View.VISIBLE)
    }
}
