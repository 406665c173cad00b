/*
 * Offers a bottom sheet with three ways to add a video to a catalog block: record, select an
 * existing one, or add a link. show stores the catalog position and block id in the singleton's
 * fields, then builds the sheet from an adapter that draws each Options entry as an icon and text
 * row. Clicking a row dismisses the sheet, finds the activity from the clicked view and passes the
 * option to handleOption, which reads those stored fields.
 */
package com.vk.catalog.video

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vk.bridges.UploadBridge
import com.vk.catalog.core.R
import com.vk.core.dialogs.adapter.AdapterBuilder
import com.vk.core.dialogs.adapter.ItemAdapter
import com.vk.core.dialogs.adapter.ViewHolder
import com.vk.core.dialogs.bottomsheet.BottomSheet
import com.vk.core.extensions.setLeftIcon
import com.vk.core.util.ContextUtils
import com.vk.navigation.NavigationRefs

internal object VideoCatalogUploadBottomSheet {

    /**
     * Kept so a row click can dismiss the sheet, and set back to null on dismissal.
     */
    private var dialog: BottomSheet? = null
    /**
     * Written by show and read later by handleOption, so each show call replaces the values the
     * next click uses.
     */
    private var catalogPosition: Int = 0
    private var blockId: String? = null

    fun show(activity: Activity, catalogPosition: Int, blockId: String) {
        this.catalogPosition = catalogPosition
        this.blockId = blockId

        val context: Context = activity
        dialog = BottomSheet.Builder(context)
                .setOnDismissListener(DismissListener)
                .setAdapter(buildOptionsAdapter(context).apply {
                    // Rows appear in list order: record, select, link.
                    setItems(buildOptions())
                }, true)
                .setTag("video_catalog_upload")
    }

    private fun buildOptionsAdapter(context: Context): AdapterBuilder<Options> {
        return AdapterBuilder.Builder<Options>()
                .setLayout(R.layout.bottom_menu_simple_item_view, LayoutInflater.from(context))
                .setAdapter(OptionsViewAdapter())
                .setOnItemClickListener(OptionClickListener())
                .build()
    }

    private fun buildOptions(): List<Options> {
        return arrayListOf<Options>().apply {
            add(Options.RECORD)
            add(Options.SELECT)
            add(Options.LINK)
        }
    }

    /**
     * Record and select share one branch that differs only in the navigation action. If blockId is
     * null, the branch returns and does nothing. Otherwise it adds the fragment with no container
     * and a null tag. The add is skipped when the activity is not an AppCompatActivity.
     */
    private fun handleOption(activity: Activity, options: Options) {
        when (options.id) {
            R.id.record,
            R.id.select -> {
                val action = if (options.id == R.id.select) NavigationRefs.UPLOAD_SELECT else NavigationRefs.UPLOAD_RECORD
                val fragment = EventsStorage.newInstance(catalogPosition, blockId ?: return, action)
                (activity as? AppCompatActivity)?.supportFragmentManager?.beginTransaction()?.add(fragment, null)?.commit()
            }

            R.id.link -> {
                // The link option needs only the position, not blockId.
                UploadBridge.get().openLink(activity, catalogPosition)
            }
        }
    }

    /**
     * id picks the branch in handleOption, while iconResId and nameResId set the row's look in
     * bindViewHolder.
     */
    private enum class Options(val id: Int, val iconResId: Int, val nameResId: Int) {
        RECORD(R.id.record, R.drawable.ic_camera_24, R.string.video_catalog_add_new),
        SELECT(R.id.select, R.drawable.ic_gallery_24, R.string.video_catalog_add_existing),
        LINK(R.id.link, R.drawable.ic_link_24, R.string.video_catalog_add_link)
    }

    private object DismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface) {
            dialog = null
        }
    }

    private class OptionClickListener : AdapterBuilder.OnItemClickListener<Options> {
        override fun onItemClick(view: View, item: Options, position: Int) {
            // Dismisses before handling the option, and the option is dropped if the view's
            // context gives no activity.
            dismissSheet()
            ContextUtils.getActivity(view.context)?.let { handleOption(it, item) }
        }

        private fun dismissSheet() {
            dialog?.dismiss()
            dialog = null
        }
    }

    private class OptionsViewAdapter : ItemAdapter<Options>() {
        override fun createViewHolder(itemView: View): ViewHolder {
            // Only the title TextView is registered, and bindViewHolder looks it up by the same id
            // and puts the icon on its left.
            return ViewHolder().apply { setView(itemView.findViewById(R.id.title)) }
        }

        override fun bindViewHolder(referrer: ViewHolder, item: Options, position: Int) {
            (referrer.getView(R.id.title) as TextView).apply {
                setLeftIcon(item.iconResId, R.attr.icon_secondary)
                setText(item.nameResId)
            }
        }
    }
}
