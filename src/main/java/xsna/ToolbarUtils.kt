package xsna

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

/**
 * Setting up the toolbars of the screens.
 */
object ToolbarUtils {

    /**
     * Shows the navigation (back) icon with its description for accessibility.
     */
    @JvmStatic
    fun setNavigationIcon(toolbar: Toolbar, @DrawableRes icon: Int, @StringRes description: Int) {
        toolbar.setNavigationIcon(icon)
        toolbar.setNavigationContentDescription(description)
    }

    /**
     * Runs the action when the toolbar's navigation (back) button is clicked.
     */
    @JvmStatic
    fun setOnNavigationClick(toolbar: Toolbar, action: () -> Unit) {
        toolbar.setNavigationOnClickListener { action() }
    }

    /**
     * A tap on the toolbar scrolls the list back to its top.
     */
    @JvmStatic
    fun bindToList(toolbar: Toolbar, list: RecyclerView) {
        toolbar.setOnClickListener { list.scrollToPosition(0) }
    }

    /**
     * The screen's back icon on the toolbar, whose tap runs the action while the screen is
     * attached.
     */
    @JvmStatic
    fun setNavigationClick(toolbar: Toolbar, fragment: androidx.fragment.app.Fragment, action: () -> Unit) {
        if (toolbar.navigationIcon == null) {
            toolbar.setNavigationIcon(com.vk.im.R.drawable.ic_arrow_back_24)
        }
        toolbar.setNavigationOnClickListener { if (fragment.isAdded) action() }
    }

    @JvmStatic
    fun setupBackNavigation(toolbar: Toolbar, fragment: androidx.fragment.app.Fragment, action: () -> Unit) = setNavigationClick(toolbar, fragment, action)

    @JvmStatic
    fun attachScrollShadow(toolbar: Toolbar, list: RecyclerView?) = attachRecyclerView(toolbar, list)

    /** [bindToList] for a list that may not be there yet. */
    @JvmStatic
    fun attachRecyclerView(toolbar: Toolbar, list: RecyclerView?) {
        list?.let { bindToList(toolbar, it) }
    }

    /**
     * Puts the fragment's options menu on its own toolbar, items acting through the fragment;
     * true when no item goes to the overflow, so it needs no icon.
     */
    @JvmStatic
    fun setupOverflow(fragment: androidx.fragment.app.Fragment, toolbar: Toolbar): Boolean {
        toolbar.menu.clear()
        if (fragment.hasOptionsMenu()) {
            fragment.onCreateOptionsMenu(toolbar.menu, android.view.MenuInflater(toolbar.context))
        }
        toolbar.setOnMenuItemClickListener { fragment.onOptionsItemSelected(it) }
        return (0 until toolbar.menu.size()).none { !(toolbar.menu.getItem(it) as androidx.core.internal.view.SupportMenuItem).requiresActionButton() }
    }
}
