/*
 * Finds its views once under root. Each show call makes one of progress, error, empty and list
 * visible. bindItems rebuilds the list as radio rows whose clicks go to the controller. The
 * refresh indicator is set apart from the four screens, so it can show over the list.
 */
package com.vk.voip.ui.vmoji.view

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import com.vk.im.R
import com.vk.voip.ui.vmoji.feature.VoipVmojiItem

/** The call's vmoji sheet: a spinner, an error with a retry, an empty text, or the list of vmoji to pick from. */
class VoipVmojiViews(private val root: View, private val controller: VoipVmojiController) {
    private val progress = root.findViewById<View>(R.id.voip_vmoji_progress)
    private val error = root.findViewById<View>(R.id.voip_vmoji_error)
    private val retry = root.findViewById<View>(R.id.voip_vmoji_retry)
    private val empty = root.findViewById<View>(R.id.voip_vmoji_empty)
    private val list = root.findViewById<LinearLayout>(R.id.voip_vmoji_list)
    private val refresh = root.findViewById<View>(R.id.voip_vmoji_refresh)

    init {
        // The retry view is wired once here; destroy removes its listener again.
        retry.setOnClickListener { controller.onRetryClick() }
    }

    fun showLoading() = showOnly(progress)

    fun showError() = showOnly(error)

    fun showEmpty() = showOnly(empty)

    fun showContent() = showOnly(list)

    /**
     * Every call drops the old rows and makes new ones.
     */
    fun bindItems(items: List<VoipVmojiItem>, selectedIndex: Int) {
        list.removeAllViews()
        items.forEachIndexed { index, item ->
            list.addView(RadioButton(root.context).apply {
                text = when (item) {
                    VoipVmojiItem.Off -> context.getString(R.string.voip_vmoji_off)
                    is VoipVmojiItem.Avatar -> item.avatar.name ?: item.avatar.id
                }
                // Checked by position, so selectedIndex counts Off as row 0; a value outside the
                // rows checks none.
                isChecked = index == selectedIndex
                setOnClickListener { controller.onItemClick(item) }
            })
        }
    }

    fun setLoadingVisible(visible: Boolean) {
        // Not one of the views showOnly switches, so the list and its rows stay visible under it.
        refresh.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun destroy() {
        retry.setOnClickListener(null)
        // Dropping the rows also drops their listeners, which hold the controller.
        list.removeAllViews()
    }

    private fun showOnly(screen: View) {
        // Compared by identity. Views outside these four are never touched.
        listOf(progress, error, empty, list).forEach { it.visibility = if (it === screen) View.VISIBLE else View.GONE }
    }
}
