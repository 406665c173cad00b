package xsna

import android.content.Context
import androidx.annotation.AttrRes
import com.vk.core.util.ContextUtils

/** The colour a theme attribute of the context gives. */
fun resolveColor(context: Context, @AttrRes attr: Int): Int = ContextUtils.resolveColor(context, attr)
