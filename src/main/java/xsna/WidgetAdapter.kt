package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.vk.superapp.R
import com.vk.superapp.widget_settings.WidgetSettingsItem
import com.vk.superapp.widget_settings.WidgetSettingsMvpPresenter

/**
 * The rows of the widget settings sheet: each widget's title and a switch that turns it on or off,
 * which the user can flip only in edit mode and never for a widget that can't be removed.
 */
class WidgetAdapter(private val presenter: WidgetSettingsMvpPresenter?) : RecyclerView.Adapter<WidgetAdapter.Holder>() {
    private val items = ArrayList<WidgetSettingsItem>()

    fun setItems(list: List<WidgetItem>) {
        items.clear()
        items.addAll(list.filterIsInstance<WidgetSettingsItem>())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getItemType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.widget_settings_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.widget_settings_item_title)
        private val switch = view.findViewById<SwitchCompat>(R.id.widget_settings_item_switch)

        fun bind(item: WidgetSettingsItem) {
            title.text = item.title
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = item.isEnabled
            switch.isEnabled = item.isEditable
            switch.setOnCheckedChangeListener { _, checked -> presenter?.setWidgetEnabled(item, checked) }
        }
    }
}
