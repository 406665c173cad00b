package shared

import androidx.recyclerview.widget.RecyclerView

/**
 * A list's adapter whose rows show items of [T] in holders of [VH]; the adapter a list screen
 * hands its list.
 */
abstract class TypedAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
