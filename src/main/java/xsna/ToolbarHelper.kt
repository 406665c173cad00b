/*
 * Sets a screen's back icon, whose click runs only while the fragment is added, and raises the
 * toolbar while the list beneath it is scrolled away from its top.
 */
package xsna

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * The screens' toolbars: the back button, and a shadow while the list under it is scrolled.
 */
object ToolbarHelper {
    fun setupBackNavigation(toolbar: Toolbar, fragment: Fragment, onBack: () -> Unit) {
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener {
            if (fragment.isAdded) onBack()
        }
    }

    fun attachScrollShadow(toolbar: Toolbar, recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(-1) stays true until the list is back at its top, where the
                // shadow goes away; the elevation changes only on onScrolled calls.
                toolbar.elevation = if (recyclerView.canScrollVertically(-1)) SHADOW else 0f
            }
        })
    }

    /**
     * Elevation is in pixels, not dp.
     */
    private const val SHADOW = 4f
}
