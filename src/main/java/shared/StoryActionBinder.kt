package shared

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** Lays the actions out in a row under the story and shows each one's icon and label. */
class StoryActionBinder(private val context: Context, recycler: RecyclerView) {
    init {
        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun bind(view: View, item: StoryActionItem) {
        val title = context.getString(item.titleRes)
        view.findViewById<TextView>(R.id.story_action_title).text = title
        view.findViewById<ImageView>(R.id.story_action_icon).setImageResource(item.iconRes)
        view.contentDescription = title
    }
}
