package one.video.ux.view.renders.gl

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The GL render view fits the video into itself by the video's ratio and rotation. */
@RunWith(RobolectricTestRunner::class)
class VideoGLSurfaceViewTest {

    @Test
    fun fitsTheVideoByItsRatioAndRotation() {
        val view = VideoGLSurfaceView(RuntimeEnvironment.getApplication())
        val renderer = view.renderer
        renderer.onSurfaceChanged(null, 1000, 500)
        view.layout(0, 0, 1000, 500)
        // Unknown ratio: the whole view.
        assertEquals(1000, view.renderWindowWidth)
        // A square video in a 2:1 view takes half its width.
        view.setVideoRatio(1f)
        assertEquals(500, view.renderWindowWidth)
        assertEquals(500, view.renderWindowHeight)
        // A 4:1 video takes the whole width and half the height; turned by 90 it reads 1:4.
        view.setVideoRatio(4f)
        assertEquals(1000, view.renderWindowWidth)
        assertEquals(250, view.renderWindowHeight)
        view.setVideoRotation(90)
        assertEquals(125, view.renderWindowWidth)
        assertEquals(500, view.renderWindowHeight)
    }
}
