/*
 * Holds a row inflated from all_search_clear_recent. Every tap on its one button calls
 * clearAction, and setButtonText only changes the label, not the action.
 */
package xsna

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** The row whose button clears the recently opened people through [clearAction]. */
class ClearRecentHolder(parent: ViewGroup, clearAction: () -> Unit) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.all_search_clear_recent, parent, false)) {

    private val button: TextView = itemView.findViewById(R.id.all_search_clear_recent)

    init {
        button.setOnClickListener { clearAction() }
    }

    fun setButtonText(text: String) {
        button.text = text
    }
}
