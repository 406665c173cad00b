/*
 * A singleton that shows a bottom sheet offering three ways to add a video to a target: record,
 * pick an existing one, or add by link. show stores the target id and the open sheet in
 * object-level state, builds an adapter that binds each option's icon and title, and opens the
 * sheet. A tap closes the sheet, finds the hosting activity and passes the option to
 * dispatchOption. That method either adds a Tracker fragment or calls the video bridge with the
 * stored target id.
 */
package com.vk.catalog2.video

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vk.bridges.videoBridge
import com.vk.catalog2.core.R
import com.vk.core.dialogs.adapter.AdapterBuilder
import com.vk.core.dialogs.adapter.ViewBinder
import com.vk.core.dialogs.adapter.ViewHolder
import com.vk.core.dialogs.bottomsheet.BottomSheet
import com.vk.core.extensions.setTintedDrawable
import com.vk.core.util.ContextUtils
import com.vk.navigation.NavigatorKeys

object VideoCatalogUploadBottomSheet {

    private fun getOptions() : List<Options> {
        return arrayListOf(
            Options.RECORD,
            Options.SELECT,
            Options.LINK
        )
    }

    /**
     * The sheet currently open; cleared both by DismissListener and by the click path.
     */
    private var dialog : BottomSheet? = null
    /**
     * Shared by all calls; dispatchOption reads it after the tap, so the most recent show call
     * decides which target an option acts on.
     */
    private var targetId: Int = 0

    private enum class Options(
        val id: Int,
        val iconResId: Int,
        val nameResId: Int
    ) {
        RECORD(R.id.record, R.drawable.ic_camera_outline_28, R.string.video_catalog_add_new),
        SELECT(R.id.select, R.drawable.ic_picture_outline_28, R.string.video_catalog_add_existing),
        LINK(R.id.link, R.drawable.ic_link_outline_28, R.string.video_catalog_add_link)
    }

    fun show(activity: Activity, targetId: Int) {
        this.targetId = targetId
        val adapter = buildOptionsAdapter(activity)
        adapter.setItems(getOptions())
        dialog = BottomSheet.Builder(activity)
            .setOnDismissListener(DismissListener)
            .setAdapter(adapter, true)
            .show("video_catalog_upload")
    }

    private fun buildOptionsAdapter(context: Context): AdapterBuilder<Options> {
        return AdapterBuilder.Builder<Options>()
            .setLayout(R.layout.bottom_menu_simple_item_view, LayoutInflater.from(context))
            .setBinder(OptionsAdapter())
            .setOnItemClickListener(OptionClickListener())
            .build()
    }

    private object DismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            VideoCatalogUploadBottomSheet.dialog = null
        }
    }

    private class OptionsAdapter : ViewBinder<Options>() {

        override fun createViewHolder(v: View): ViewHolder {
            val vh = ViewHolder()
            // Registers the title view so that bindView can fetch it again by R.id.title.
            val textView = v.findViewById<View>(R.id.title)
            vh.addView(textView)
            return vh
        }

        override fun bindView(vh: ViewHolder, t: Options, position: Int) {
            val tvTitle = vh.getView(R.id.title) as TextView
            tvTitle.setTintedDrawable(
                t.iconResId,
                R.attr.action_sheet_action_foreground
            )
            tvTitle.setText(t.nameResId)
        }
    }

    private class OptionClickListener : AdapterBuilder.OnItemClickListener<Options> {
        override fun onItemClick(v: View, t: Options, position: Int) {
            dismissDialog()
            val context: Context = v.context
            // If no Activity can be found from the view's context, the tap only closes the sheet.
            val activity = ContextUtils.findActivity(context) ?: return
            dispatchOption(activity, t)
        }

        private fun dismissDialog() {
            VideoCatalogUploadBottomSheet.dialog?.dismiss()
            VideoCatalogUploadBottomSheet.dialog = null
        }
    }

    private fun dispatchOption(context: Activity, option: Options) {
        when (option.id) {
            R.id.record, R.id.select -> {
                // Only the record and select ids reach this branch, so anything other than select
                // means record.
                val openType = if (option.id == R.id.select) NavigatorKeys.ACTION_SELECT else NavigatorKeys.ACTION_RECORD
                val fragment = Tracker.newInstance(targetId, openType)
                (context as? AppCompatActivity)?.supportFragmentManager?.beginTransaction()
                    ?.add(fragment, null)
                    ?.commit()
            }
            R.id.link -> videoBridge().addVideoByLink(context, targetId)
        }
    }
}
