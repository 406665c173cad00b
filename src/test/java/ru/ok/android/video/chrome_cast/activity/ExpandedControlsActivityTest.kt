/*
 * Sets the three static CastConfig fields, launches ExpandedControlsActivity through Robolectric,
 * and inspects the activity's theme and its cast button. The button is taken from the options menu
 * and drawn into a 96x96 bitmap with native graphics, so actual pixel colours can be compared.
 * Because the fields are static, @After clears them so that one test's config can't reach the
 * next.
 */
package ru.ok.android.video.chrome_cast.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.mediarouter.app.MediaRouteButton
import com.syvitix.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ru.ok.android.video.chrome_cast.config.CastConfig

/** The cast screen, created from its manifest entry, dresses itself and its cast button as CastConfig says. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExpandedControlsActivityTest {

    @After
    fun unset() {
        CastConfig.expandedControlsCastThemeId = null
        CastConfig.expandedControlsCastDrawableResId = null
        CastConfig.expandedControlsCastDrawableTintResId = null
    }

    /**
     * Runs the activity through create, start and resume, then returns it.
     */
    private fun open() = Robolectric.buildActivity(ExpandedControlsActivity::class.java).setup().get()

    /**
     * Inflates the activity's menu into a fresh MenuBuilder and returns the action view of the
     * media route item. The assert requires onCreateOptionsMenu to report that the menu is shown.
     */
    private fun castButton(activity: ExpandedControlsActivity): MediaRouteButton {
        val menu = MenuBuilder(activity)
        assertTrue(activity.onCreateOptionsMenu(menu))
        return menu.findItem(R.id.media_route_menu_item).actionView as MediaRouteButton
    }

    /**
     * Measures and lays out the view at exactly 96x96 before drawing it, because a view that
     * hasn't been laid out has zero size and draws nothing. Returns the pixels as ARGB ints, row
     * by row.
     */
    private fun pixels(button: View): IntArray {
        button.measure(View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY))
        button.layout(0, 0, 96, 96)
        val bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
        button.draw(Canvas(bitmap))
        return IntArray(96 * 96).also { bitmap.getPixels(it, 0, 96, 0, 0, 96, 96) }
    }

    @Test
    fun configuredThemeAndTintedCastButton() {
        // Sets the theme, the icon and the tint together.
        CastConfig.expandedControlsCastThemeId = R.style.VkVideo_Theme_Dark
        CastConfig.expandedControlsCastDrawableResId = R.drawable.ic_add
        CastConfig.expandedControlsCastDrawableTintResId = R.color.vkim_error
        val activity = open()

        val value = TypedValue()
        // The configured theme must define this attribute with the value below. The unset case
        // doesn't define it at all.
        assertTrue(activity.theme.resolveAttribute(R.attr.action_sheet_action_foreground, value, true))
        assertEquals(0xFFFFFFFF.toInt(), value.data)
        // Fully transparent pixels are dropped, which leaves only what the icon drew. The tint
        // colour must be among those pixels.
        val drawn = pixels(castButton(activity)).filter { it != 0 }.toSet()
        assertTrue(drawn.isNotEmpty())
        assertTrue(drawn.contains(0xFFE64646.toInt()))
    }

    @Test
    fun unsetConfigKeepsFrameworkLook() {
        val activity = open()
        // Without config, the attribute doesn't resolve and the button draws no visible pixel
        // here.
        assertFalse(activity.theme.resolveAttribute(R.attr.action_sheet_action_foreground, TypedValue(), true))
        assertTrue(pixels(castButton(activity)).all { it == 0 })

        // an icon without a tint keeps its own colours
        CastConfig.expandedControlsCastDrawableResId = R.drawable.ic_add
        // A new activity is opened after the change, and its button draws visible pixels.
        assertFalse(pixels(castButton(open())).all { it == 0 })
    }
}
