package com.vk.im.ui.views.call_invite

import android.view.View
import android.view.View.MeasureSpec
import com.vk.core.util.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The anonymous call join screen's body: with no height limit it is the shown part (data, else
 * progress) plus a gap above and below plus the bottom bar; the shown part is centred above the bar.
 */
@RunWith(RobolectricTestRunner::class)
class AnonymCallJoinContainerChildViewTest {

    private fun view() = AnonymCallJoinContainerChildView(RuntimeEnvironment.getApplication(), null).apply {
        dataContainer.minimumHeight = 300
        progressContainer.minimumHeight = 50
        bottomView.minimumHeight = 100
    }

    private fun View.measureUnbounded() =
        measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

    @Test
    fun unboundedHeightIsTheShownPartWithGapsAndTheBottomBar() {
        val view = view()
        view.measureUnbounded()
        assertEquals(300 + 2 * Screen.dp(38) + 100, view.measuredHeight)

        view.dataContainer.visibility = View.GONE
        view.measureUnbounded()
        assertEquals(50 + 2 * Screen.dp(38) + 100, view.measuredHeight)
    }

    @Test
    fun theDataIsCentredAboveTheBottomBar() {
        val view = view()
        view.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        view.layout(0, 0, 800, 600)
        assertEquals(100, view.dataContainer.top)
        assertEquals(500, view.bottomView.top)
        assertEquals(600, view.bottomView.bottom)
    }
}
