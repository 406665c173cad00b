package xsna

import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.ListDataAdapter

/** The adapter an entries list screen makes for its list. */
abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder> : ListDataAdapter<T, VH>()
