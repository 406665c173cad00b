/*
 * Adapts a VideoFeedDialog into a (Context) -> Adapter? function that ignores the context and
 * returns the dialog's getDataList().
 */
package com.vk.libvideo.dialogs

import android.content.Context

class AdapterProvider(private val feed: VideoFeedDialog) : (Context) -> androidx.recyclerview.widget.RecyclerView.Adapter<*>? {
    override fun invoke(context: Context): androidx.recyclerview.widget.RecyclerView.Adapter<*>? {
        return feed.getDataList()
    }
}
