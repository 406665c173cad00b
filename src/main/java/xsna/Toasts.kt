package xsna

import android.widget.Toast
import com.vk.core.util.AppContextHolder

object Toasts {
    @JvmStatic
    fun show(text: Int) {
        Toast.makeText(AppContextHolder.context, text, Toast.LENGTH_SHORT).show()
    }
}
