package clicks

import android.view.View
import com.vk.stat.scheme.SchemeStat
import com.vk.log.L

/** A click listener that reports the click of its [subtype] before the subclass handles it. */
abstract class StatClickListener(private val subtype: SchemeStat.TypeClickItem.Subtype) : View.OnClickListener {
    override fun onClick(v: View) {
        L.d("click", subtype.name)
    }
}
