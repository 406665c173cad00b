package xsna

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.vk.dto.common.clips.ClipItemFilterType

/** The camera's parts that the clip editor uses: its colour filters. */
class CameraBridge private constructor() {
    private val filters = Filters()

    fun filters(): Filters = filters

    /**
     * The colour filters, drawn with colour matrices: black and white, sepia for the vintage ones,
     * richer colours for the natural ones and more contrast for the RGB ones. The lookup-table
     * filters (LUT, FREAKY) need their tables, which the app does not hold, so they are not offered.
     */
    class Filters {
        fun isAvailable(type: ClipItemFilterType, context: Context): Boolean = matrix(type) != null

        fun getName(type: ClipItemFilterType, context: Context): String =
            type.name.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }

        fun applyFilter(context: Context, bitmap: Bitmap, type: ClipItemFilterType): Bitmap {
            val matrix = matrix(type) ?: return bitmap
            val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) }
            Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
            return result
        }

        private fun matrix(type: ClipItemFilterType): ColorMatrix? {
            val name = type.name
            return when {
                type == ClipItemFilterType.NONE -> ColorMatrix()
                name.startsWith("B_W") -> ColorMatrix().apply { setSaturation(0f) }
                name.startsWith("VINTAGE") -> ColorMatrix().apply {
                    setSaturation(0f)
                    postConcat(ColorMatrix().apply { setScale(1f, 0.89f, 0.71f, 1f) })
                }
                name.startsWith("NATURAL") -> ColorMatrix().apply { setSaturation(1.25f) }
                name.startsWith("RGB") -> contrast(1.2f)
                else -> null
            }
        }

        private fun contrast(scale: Float): ColorMatrix {
            val shift = (1f - scale) * 128f
            return ColorMatrix(floatArrayOf(
                scale, 0f, 0f, 0f, shift,
                0f, scale, 0f, 0f, shift,
                0f, 0f, scale, 0f, shift,
                0f, 0f, 0f, 1f, 0f
            ))
        }
    }

    companion object {
        private val instance by lazy { CameraBridge() }

        @JvmStatic
        fun get(): CameraBridge = instance
    }
}
