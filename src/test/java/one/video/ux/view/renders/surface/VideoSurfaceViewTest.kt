/*
 * Measures the video render views with exact specs of 1000 by 600 and checks the size each picks
 * from ratio, rotation and scale type. A 2:1 video fits to 1000x500. Turned 90 degrees, the view
 * sets its rotation and measures 600x300, so once turned it spans 300 across and 600 down. Under
 * crop, an unknown ratio takes the whole 1000x600, while 2:1 fills the height and overflows the
 * width.
 */
package one.video.ux.view.renders.surface

import android.app.Activity
import android.os.Looper
import android.view.View.MeasureSpec
import one.video.player.model.VideoScaleType
import one.video.ux.view.renders.texture.VideoTextureView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The render views size themselves to the video's ratio, scale type and rotation. */
@RunWith(RobolectricTestRunner::class)
class VideoSurfaceViewTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * An EXACTLY spec gives the space, but the views may still report another size, and that size
     * is what is checked.
     */
    private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

    @Test
    fun fitsTheFrameInsideTheSpace() {
        val view = VideoSurfaceView(context)
        view.setVideoRatio(2f)
        view.measure(exactly(1000), exactly(600))

        assertEquals(1000, view.measuredWidth)
        assertEquals(500, view.measuredHeight)
    }

    @Test
    fun rotatedVideoIsMeasuredAcrossAndTurned() {
        val view = VideoSurfaceView(context)
        view.setVideoRatio(2f)
        view.setVideoRotation(90)
        view.measure(exactly(1000), exactly(600))

        assertEquals(90f, view.rotation)
        assertEquals(600, view.measuredWidth)
        assertEquals(300, view.measuredHeight)
    }

    @Test
    fun cropFillsTheSpaceAndUnknownRatioTakesItAll() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VideoTextureView(activity)
        activity.setContentView(view)
        view.scaleType = VideoScaleType.CROP
        view.measure(exactly(1000), exactly(600))
        assertEquals(1000, view.measuredWidth)
        assertEquals(600, view.measuredHeight)

        view.setVideoRatio(2f)
        // Runs pending main-looper work so the new ratio has taken effect before measuring again.
        shadowOf(Looper.getMainLooper()).idle()
        view.measure(exactly(1000), exactly(600))
        // Crop keeps 2:1 and fills the 600 height, giving 1200 wide, more than the 1000 available.
        assertEquals(1200, view.measuredWidth)
        assertEquals(600, view.measuredHeight)
    }
}
