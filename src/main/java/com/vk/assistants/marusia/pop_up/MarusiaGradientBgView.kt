/*
 * Draws an animated, blurred gradient background into a TextureView on its own thread. The view is
 * its own surface listener: it starts a RenderThread when the surface appears, stops and rebuilds
 * it on a resize, and stops and joins it when the surface is destroyed. Each frame, the thread
 * fills three triangles that meet at the bottom centre into a small bitmap. Their colours rotate
 * through a three-colour palette in a 7.5 s cycle. The thread then blurs the bitmap, scales it up
 * onto the view canvas and fades the edges with a radial erase mask. The shared frameGate holds
 * frames near 16 ms and wakes the thread when rendering stops.
 */
package com.vk.assistants.marusia.pop_up

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SurfaceTexture
import android.os.ConditionVariable
import android.util.AttributeSet
import android.view.TextureView

import com.vk.log.L

import blur.BlurAlgorithm
import blur.DefaultBlurAlgorithm

import colors.blendColors

import kotlin.math.pow
import kotlin.math.sqrt

class MarusiaGradientBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {
    /**
     * Non-null only between startRendering and stopRendering; each surface size gets a new thread.
     */
    private var renderThread: RenderThread? = null

    /**
     * Closed when a thread starts, so the block() call in run waits out the frame delay;
     * stopRendering opens it so a waiting thread returns at once.
     */
    private val frameGate = ConditionVariable()

    /**
     * Read by the render thread at the start of every frame, so a change shows on the next frame.
     */
    var surfaceBackgroundColor = 0

    var blurAlgorithm: BlurAlgorithm = DefaultBlurAlgorithm()

    var blurRadius = 5f

    /**
     * Divisor for the buffer and triangle sizes, read only when a RenderThread is built, so a new
     * value applies after the next restart; zero or less is rejected because it would divide by
     * zero.
     */
    var downsampleFactor = 15
        set(value) {
            if (value <= 0) {
                throw IllegalArgumentException("Downsample factor must be greater than 0.")
            }
            if (field != value) {
                field = value
            }
        }

    init {
        // Makes rendering follow the surface lifecycle through the callbacks below.
        surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        startRendering()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return stopRendering()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // A restart is needed because a RenderThread reads width and height only at construction.
        stopRendering()
        startRendering()
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    private fun startRendering() {
        renderThread = RenderThread(this, downsampleFactor)
        renderThread?.setRunning(true)
        // Closed before start, so the first block() in run waits instead of returning at once.
        frameGate.close()
        renderThread?.start()
    }

    private fun stopRendering(): Boolean {
        renderThread?.let { renderThread ->
            renderThread.setRunning(false)
            // Opened after running is cleared, so a thread blocked on the gate returns immediately
            // and the join does not wait out the frame delay.
            frameGate.open()
            try {
                renderThread.join()
            } catch (e: Throwable) {
                L.e(e)
            }
        } ?: return false
        this.renderThread = null
        return false
    }

    /**
     * As an inner class it reads the view's width, height and public settings; its buffer, bounds
     * and triangles stay fixed for its lifetime.
     */
    private inner class RenderThread(private val targetView: TextureView, private val downsample: Int) :
        Thread() {

        @Volatile
        private var running = false
        private var startTime = 0L

        private val shapes = mutableListOf<Triangle>()
        private val paint = Paint()
        /**
         * Square bitmap whose side is width / downsample; for example, width 1080 and downsample
         * 15 give 72 x 72, and createBitmap needs a side of at least 1.
         */
        private var buffer =
            Bitmap.createBitmap(width / downsample, width / downsample, Bitmap.Config.ARGB_8888)
        private val bufferCanvas = Canvas(buffer)
        /**
         * Full view size; declared before clearPaint because createShader reads it in that
         * initializer.
         */
        private val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())

        private val clearPaint = Paint().apply {
            isAntiAlias = true
            shader = createShader()
            // DST_OUT removes destination alpha wherever the shader is opaque, so the gradient
            // acts as an erase mask.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

        private val path = Path()

        init {
            paint.apply {
                isAntiAlias = true
                isFilterBitmap = true
            }
            initShapes()
        }

        private fun createShader(): Shader {
            val colors = intArrayOf(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.BLACK
            )
            val stop = floatArrayOf(
                0f,
                0.5f,
                0.6f,
                1.00f
            )
            val gradient = RadialGradient(
                0f,
                0f,
                1f,
                colors,
                stop,
                Shader.TileMode.CLAMP
            )
            // Maps the unit circle to an ellipse centred at the bottom middle with radii width and
            // height. In a 1000 x 800 view, (500, 400) lies at 0.5 and stays, (500, 0) lies at 1.0
            // and is erased, and points between 0.6 and 1.0 fade.
            gradient.setLocalMatrix(
                Matrix().apply {
                    postTranslate(bounds.centerX(), bounds.bottom)
                    postScale(
                        bounds.width(),
                        bounds.height(),
                        bounds.centerX(),
                        bounds.bottom
                    )
                }
            )
            return gradient
        }

        private fun drawShapes(canvas: Canvas) {
            // Animation progress within a 7.5 s cycle, counted from the start of rendering.
            val time = ((System.currentTimeMillis() - startTime) % 7500).toFloat() / 7500

            shapes.forEachIndexed { index, triangle ->
                path.reset()
                drawShape(triangle, index, canvas, paint, time)
                canvas.drawPath(path, paint)
            }
        }

        private fun drawShape(
            triangle: Triangle,
            index: Int,
            canvas: Canvas,
            paint: Paint,
            time: Float
        ) {
            // 3 * time, truncated, gives a step from 0 to 2, each 2.5 s long, and the palette
            // shifts one slot back per step; at time 0.5 (step 1), index 0 gets i = 2.
            val i = ((index - (360 * time / 120).toInt()) + 3) % 3
            // j is i minus one mod 3, which equals the next step's i, so a triangle's colour ends
            // each step where the next step begins.
            val j = (i + 2) % 3

            paint.color = interpolate(
                gradientColors[i],
                gradientColors[j],
                time,
                ::blendColors
            )
            // The lambda appends to path, which drawShapes reset just before this call.
            triangle.createPath(path)
            canvas.drawPath(path, paint)
        }

        private fun initShapes() {
            // Measured in buffer pixels, which matches the scale applied in run.
            val w = width.toFloat() / downsample
            val h = height.toFloat() / downsample
            val radius = sqrt(w.pow(2) * 2)
            val startX = w / 2 - radius
            val endX = w / 2 + radius
            val startY = h - radius
            val endY = h + radius
            val circleBounds = RectF(startX, startY, endX, endY)

            // The three triangles share the apex (w / 2, h) and cover the right, top and left
            // parts of the w x h area.
            shapes.add(
                Triangle {
                    it.moveTo(w / 2, h)
                    it.lineTo(w, 0f)
                    it.lineTo(w, h)
                    it.lineTo(w / 2, h)
                }
            )
            shapes.add(
                Triangle {
                    it.moveTo(w / 2, h)
                    it.lineTo(0f, 0f)
                    it.lineTo(w, 0f)
                    it.lineTo(w / 2, h)
                }
            )
            shapes.add(
                Triangle {
                    it.moveTo(w / 2, h)
                    it.lineTo(0f, 0f)
                    it.lineTo(0f, h)
                    it.lineTo(w / 2, h)
                }
            )
        }

        fun setRunning(running: Boolean) {
            this.running = running
        }

        override fun run() {
            // The animation phase restarts whenever a thread starts.
            startTime = System.currentTimeMillis()
            while (running) {
                val start = System.currentTimeMillis()
                var canvas: Canvas? = null
                try {
                    try {
                        // A null canvas skips to the next iteration without posting or pacing.
                        canvas = targetView.lockCanvas() ?: continue
                        buffer.eraseColor(surfaceBackgroundColor)

                        drawShapes(bufferCanvas)
                        blurAlgorithm.blur(buffer, blurRadius)
                        canvas.save()
                        canvas.scale(downsample.toFloat(), downsample.toFloat())
                        canvas.drawBitmap(buffer, 0f, 0f, paint)
                        canvas.restore()

                        // Drawn after restore, so it uses unscaled view coordinates.
                        canvas.drawRect(bounds, clearPaint)
                    } catch (e: InterruptedException) {
                        L.e(e)
                    }
                } finally {
                    // Posted in finally, so a locked canvas is released even if drawing throws.
                    canvas?.let { targetView.unlockCanvasAndPost(it) }
                }
                val timePassed = System.currentTimeMillis() - start
                // Block rendering by limiting FPS.
                if (timePassed < 16L) {
                    // Waits out the rest of a 16 ms frame; for example, a 5 ms frame blocks for 11
                    // ms.
                    frameGate.block(16L - timePassed)
                }
            }
        }
    }

    private data class Triangle(val createPath: (Path) -> Unit)

    companion object {
        /**
         * Three entries, matching the modulo 3 in drawShape.
         */
        private val gradientColors = intArrayOf(0xFF0F379D.toInt(), 0xFF1E207B.toInt(), 0xFF1C4D9A.toInt())

        // Blends two values by the progress inside the current 120-degree step of the animation.
        private fun <T> interpolate(a: T, b: T, interpolation: Float, q: (T, T, Float) -> T): T {
            // 360 * t % 120 / 120 is the fractional part of 3 * t; for example, t = 0.9 gives 0.7.
            return q(a, b, 360 * interpolation % 120 / 120f)
        }
    }
}
