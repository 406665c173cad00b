package coreext

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The view with the given id in this holder's row. */
fun <T : View> RecyclerView.ViewHolder.viewById(id: Int): T = itemView.findViewById(id)
