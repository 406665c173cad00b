/*
 * A search holder whose bind rebuilds its rows from a SearchBlockItem each time. It inflates one
 * search profile row for each person, with the full name and a click that goes through open.
 */
package xsna

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.user.UserProfile
import com.vk.im.R
import com.vk.search.ui.impl.holder.open

/** The block of recently opened people: a row a person, each tap opens the page and goes to [onOpen]. */
class RecentProfilesHolder(parent: ViewGroup, private val onOpen: (UserProfile) -> Unit) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.all_search_recent_profiles, parent, false)),
    BaseSearchAdapter.Binder {

    private val rows: LinearLayout = itemView.findViewById(R.id.all_search_recent_profiles)

    override fun bind(item: WidgetItem) {
        // Rows from an earlier bind are cleared, so a recycled holder shows no stale people.
        rows.removeAllViews()
        // Any WidgetItem other than a SearchBlockItem fails the cast.
        for (profile in (item as SearchBlockItem).profiles) {
            val row = LayoutInflater.from(rows.context).inflate(R.layout.search_profile_item, rows, false)
            row.findViewById<TextView>(R.id.search_profile_name).text = profile.fullName
            // A tap hands the row, the person and onOpen to open.
            row.setOnClickListener { open(row, profile, onOpen) }
            rows.addView(row)
        }
    }
}
