/*
 * Drives loadImageOnLayout and loadImage on a recording controller over a plain FrameLayout,
 * laying the view out by hand so that it gets measured. Only the ImageOptions overload of load
 * records anything. The recorded URLs therefore show which image size was picked and how many
 * times a load happened.
 */
package com.vk.superapp.ui.utils

import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.vk.core.ui.image.VKImageController
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.app.WebImageSize
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A widget's image loads the size that fits its view's measured width, once the view is measured,
 * and again only when a layout changes that size.
 */
@RunWith(RobolectricTestRunner::class)
class ImageControllerExtTest {

    /**
     * The other two overrides do nothing, so calls to them leave loads unchanged.
     */
    private class RecordingController(override val view: FrameLayout) : VKImageController<FrameLayout> {
        val loads = ArrayList<String?>()

        override fun load(url: String?, options: VKImageController.ImageOptions) {
            loads.add(url)
        }

        override fun load(url: String?, params: VKImageController.ImageParams) = Unit

        override fun setImage(drawable: android.graphics.drawable.Drawable?, params: VKImageController.ImageParams) = Unit
    }

    /**
     * Two sizes, 100 and 400 wide, let the view's width choose between them.
     */
    private val image = WebImage(
        listOf(WebImageSize("https://img/small", 100, 100), WebImageSize("https://img/big", 400, 400))
    )

    /**
     * Exact measure specs followed by layout, as a parent would apply them, fire the view's layout
     * callbacks.
     */
    private fun layOut(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    @Test
    fun theImageLoadsOnceMeasuredAndAgainOnlyWhenTheSizeChanges() {
        val controller = RecordingController(FrameLayout(RuntimeEnvironment.getApplication()))
        controller.loadImageOnLayout(VKImageController.ImageOptions(), image)
        // Before the first layout the width is not known, so nothing loads yet.
        assertEquals(emptyList<String?>(), controller.loads)

        layOut(controller.view, 90, 90)
        // A width of 90 picks the 100-wide image.
        assertEquals(listOf("https://img/small"), controller.loads)

        layOut(controller.view, 90, 90)
        // Laying out again at the same 90 by 90 loads nothing new.
        assertEquals(1, controller.loads.size)

        layOut(controller.view, 300, 90)
        // At a width of 300 the 100-wide image is too narrow, so the 400-wide one loads.
        assertEquals(listOf("https://img/small", "https://img/big"), controller.loads)
    }

    @Test
    fun aMeasuredViewWithoutAnImageLoadsANullUrl() {
        val controller = RecordingController(FrameLayout(RuntimeEnvironment.getApplication()))
        layOut(controller.view, 50, 50)
        controller.loadImage(null, VKImageController.ImageOptions())
        assertEquals(listOf<String?>(null), controller.loads)
    }
}
