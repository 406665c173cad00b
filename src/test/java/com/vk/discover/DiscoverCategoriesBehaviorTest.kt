/*
 * Robolectric tests of the Discover screen's two CoordinatorLayout behaviors and of
 * DiscoverUiConfig. Each behavior test builds an app bar laid out at a given top, with logo,
 * toolbar and tabs rows. It hands that bar and a 200 × 48 child to onDependentViewChanged and
 * checks the child's resulting top and height. The toolbar behavior moves the child up with the
 * toolbar once the toolbar passes the top. The tabs behavior grows the child by a visible toolbar
 * amount and keeps its bottom on the tabs' bottom. The config test maps variant numbers to layout
 * settings.
 */
package com.vk.discover

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.NonBouncedAppBarLayout
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DiscoverCategoriesBehaviorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val attrs = Robolectric.buildAttributeSet().build()
    /**
     * No child is ever added to this parent; it only serves as the argument the behaviors take.
     */
    private val parent = CoordinatorLayout(app)

    /** App bar at [top] with logo (0..50), toolbar (50..100) and tabs (100..148) rows. */
    private fun appBar(top: Int): NonBouncedAppBarLayout {
        val bar = NonBouncedAppBarLayout(ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light))
        val rows = listOf(0 to 50, 50 to 100, 100 to 148)
        val views = rows.map { View(app).also { bar.addView(it) } }
        // The bar is laid out at top while its rows keep positions relative to it, so a row's
        // place on screen is top plus its row offset.
        bar.layout(0, top, 200, top + 148)
        for ((i, row) in rows.withIndex()) {
            views[i].layout(0, row.first, 200, row.second)
        }
        return bar
    }

    private fun child(): View {
        val child = FrameLayout(app)
        // MarginLayoutParams are needed because the toolbar behavior writes topMargin.
        child.layoutParams = ViewGroup.MarginLayoutParams(200, 48)
        child.layout(0, 0, 200, 48)
        return child
    }

    @Test
    fun dependsOnlyOnTheNonBouncedAppBar() {
        val behavior = DiscoverCategoriesToolbarBehavior(app, attrs)
        assertTrue(behavior.layoutDependsOn(parent, child(), appBar(0)))
        // Any view other than a NonBouncedAppBarLayout is not a dependency.
        assertFalse(behavior.layoutDependsOn(parent, child(), FrameLayout(app)))
    }

    @Test
    fun toolbarModeFollowsTheToolbarOnlyOnceItLeavesTheTop() {
        val behavior = DiscoverCategoriesToolbarBehavior(app, attrs)
        val child = child()

        // toolbar still at 50 - 10 = 40: child stays at 0
        assertFalse(behavior.onDependentViewChanged(parent, child, appBar(-10)))
        assertEquals(0, child.top)

        // toolbar at 50 - 80 = -30: child moves up with it
        behavior.onDependentViewChanged(parent, child, appBar(-80))
        assertEquals(-30, child.top)
        // The offset is written to topMargin as well as to top.
        assertEquals(-30, (child.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
    }

    @Test
    fun tabsModeGrowsOverTheVisibleToolbar() {
        val behavior = DiscoverCategoriesTabsBehavior(app, attrs)
        val child = child()

        // logo scrolled to -30 + 50 = 20 of toolbar showing, tabs at 70
        behavior.onDependentViewChanged(parent, child, appBar(-30))
        // The height is the 48 px row plus the 20 px counted above.
        assertEquals(48 + 20, child.height)
        // The top is 70 - 20 = 50, so the bottom, 50 + 68 = 118, lies on the tabs' bottom at -30 +
        // 148.
        assertEquals(70 - 20, child.top)

        // toolbar gone: the child is the tabs row only
        val other = child()
        // At -120 the logo's bottom is at -70, so nothing is added, and the tabs span -20 to 28.
        behavior.onDependentViewChanged(parent, other, appBar(-120))
        assertEquals(48, other.height)
        assertEquals(-20, other.top)
    }

    @Test
    fun uiConfigVariantsPickTheirLayoutsAndUnknownFallsBackToV0() {
        // Variants 1 and 2 pick V1 and V2, each with its own layout and flags.
        val v1 = DiscoverUiConfig.forVariant(1)
        assertEquals(DiscoverUiConfig.Version.V1, v1.version)
        assertTrue(v1.showTitle)
        assertEquals(R.layout.discover_post_holder_v1, v1.layoutRes)
        val v2 = DiscoverUiConfig.forVariant(2)
        assertFalse(v2.showTitle)
        assertTrue(v2.showAvatar)
        assertEquals(R.layout.discover_post_holder_v2, v2.layoutRes)
        // 0, -1 and 3 all fall back to V0, which hides the avatar, actions, footer and title.
        for (variant in listOf(0, -1, 3)) {
            val v0 = DiscoverUiConfig.forVariant(variant)
            assertEquals(DiscoverUiConfig.Version.V0, v0.version)
            assertFalse(v0.showAvatar || v0.showActions || v0.showFooter || v0.showTitle)
            assertEquals(R.layout.discover_post_holder_v0, v0.layoutRes)
        }
    }
}
