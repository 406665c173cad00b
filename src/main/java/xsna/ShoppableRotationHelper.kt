package xsna

import android.content.Context
import android.os.Handler
import com.vk.libvideo.autoplay.VideoAutoPlay

/**
 * Shows a shoppable video's products in turn in its panel while the dialog has the focus; the
 * panel's anchor and open state are kept.
 */
class ShoppableRotationHelper(context: Context, private val autoPlay: () -> VideoAutoPlay?) {

    private val handler = Handler(context.mainLooper)
    private var controller: Controller? = null

    /** The rotation of the video's products, or null while the video sells fewer than two. */
    fun getController(): Controller? {
        val info = autoPlay()?.shoppableInfo ?: return null
        if (info.products.size < 2) return null
        return controller?.takeIf { it.info === info } ?: Controller(info).also { controller = it }
    }

    inner class Controller(val info: ShoppableInfo) {
        private val next = object : Runnable {
            override fun run() {
                val state = info.state
                val index = info.products.indexOf(state?.product)
                info.state = ShoppableState(info.products[(index + 1) % info.products.size], state?.anchorView, state?.isExpanded == true)
                handler.postDelayed(this, ROTATION_MS)
            }
        }

        fun resume() {
            handler.removeCallbacks(next)
            handler.postDelayed(next, ROTATION_MS)
        }

        fun pause() {
            handler.removeCallbacks(next)
        }
    }

    private companion object {
        const val ROTATION_MS = 5000L
    }
}
