package shared

import android.util.Log
import android.view.View
import com.vk.stat.scheme.SchemeStat

/** A click on a control that is counted in the stats by what the control does ([subtype]). */
open class SchemeClickListener(private val subtype: SchemeStat.TypeClickItem.Subtype) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        Log.d("SchemeStat", "click: $subtype")
    }
}
