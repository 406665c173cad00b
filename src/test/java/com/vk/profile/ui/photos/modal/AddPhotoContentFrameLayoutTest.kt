/*
 * Measures an AddPhotoContentFrameLayout holding one plain child, with an exact width of 500 px
 * and an AT_MOST height of 1000 px. It expects both the layout and the child to get the parent
 * height times ModalRatio.DEFAULT's ratio, minus 48 dp.
 */
package com.vk.profile.ui.photos.modal

import android.view.View
import com.vk.core.util.Screen
import modalratio.ModalRatio
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AddPhotoContentFrameLayoutTest {

    @Test
    fun contentTakesTheModalShareOfTheParentLessTheHeader() {
        val layout = AddPhotoContentFrameLayout(RuntimeEnvironment.getApplication(), null)
        val child = View(RuntimeEnvironment.getApplication())
        layout.addView(child)
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST)
        )
        // toInt truncates toward zero after subtracting the 48 dp that Screen.dp converts to
        // pixels at the test density.
        val expected = (1000 * ModalRatio.DEFAULT.ratio() - Screen.dp(48)).toInt()
        assertEquals(expected, layout.measuredHeight)
        // whatever the parent allows, the height is forced, children included
        assertEquals(expected, child.measuredHeight)
    }
}
