package common

import android.text.TextPaint
import android.text.style.CharacterStyle
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.vk.core.util.AppContextHolder

/** Colors the text it covers with the color resource [colorRes], read when the text is drawn. */
class ColorSpan(@ColorRes private val colorRes: Int) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.color = ContextCompat.getColor(AppContextHolder.context, colorRes)
    }
}
