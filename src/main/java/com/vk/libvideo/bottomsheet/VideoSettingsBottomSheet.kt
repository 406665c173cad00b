/*
 * Shows a bottom sheet with three playback settings (quality, subtitles and speed), each with its
 * current value and an enabled flag, and passes the chosen setting's id to a callback from the
 * caller. show stores the callback and the shown sheet in object-level fields, so only one of each
 * is tracked and a later call replaces both. The click listener reads those fields, forwards the
 * id and dismisses the sheet. The dismiss listener clears the stored sheet and notifies the
 * tracker, and the sheet listener reports the sheet as shown, both under the same tag.
 */
package com.vk.libvideo.bottomsheet

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.util.Pair
import com.vk.core.dialogs.adapter.AdapterBuilder
import com.vk.core.dialogs.adapter.ItemAdapter
import com.vk.core.dialogs.adapter.ViewHolder
import com.vk.core.dialogs.bottomsheet.BottomSheet
import com.vk.core.dialogs.bottomsheet.BottomSheetCallbacks
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.Dismissable
import com.vk.libvideo.R
import com.vk.libvideo.TimeFormatter
import com.vk.navigation.DialogTracker
import java.util.Locale

object VideoSettingsBottomSheet {

    /**
     * Shared by every call to show; it is set once the sheet is shown and cleared on item click or
     * on dismissal.
     */
    private var dialog: BottomSheet? = null
    private var actionCallback: EventsStorage.Callback? = null

    private class ActionClickListener : AdapterBuilder.ClickListener<PlaybackOption> {
        override fun onItemClick(view: View, item: PlaybackOption, position: Int) {
            // Only the setting's id is forwarded, not the value shown in the row.
            actionCallback?.onValueSelected(item.settings.id)
            dismissSheet()
        }

        /**
         * Clearing the field here as well as in DismissListener means the stored sheet is gone as
         * soon as a choice is made.
         */
        private fun dismissSheet() {
            dialog?.dismiss()
            dialog = null
        }
    }

    private class ActionItemAdapter : ItemAdapter<PlaybackOption>() {
        override fun createViewHolder(itemView: View): ViewHolder {
            val viewHolder = ViewHolder()
            viewHolder.add(itemView.findViewById<View>(R.id.action_content))
            viewHolder.add(itemView.findViewById<View>(R.id.action_title))
            viewHolder.add(itemView.findViewById<View>(R.id.action_subtitle))
            val icon: ImageView = itemView.findViewById(R.id.action_icon)
            // The tint is resolved from the row's own context, so it follows the dark context the
            // rows are inflated with.
            icon.setColorFilter(ThemeUtils.resolveColor(itemView.context, R.attr.action_sheet_action_foreground))
            viewHolder.add(icon)
            return viewHolder
        }

        override fun bindViewHolder(viewHolder: ViewHolder, item: PlaybackOption, position: Int) {
            // A disabled option stays in the list, with its content view disabled and its title,
            // subtitle and icon drawn at 40% opacity.
            viewHolder.get(R.id.action_content).isEnabled = item.enabled
            val actionTitle = viewHolder.get(R.id.action_title) as TextView
            actionTitle.setText(item.settings.nameResId)
            actionTitle.alpha = if (item.enabled) 1.0f else 0.4f
            val actionSubtitle = viewHolder.get(R.id.action_subtitle) as TextView
            actionSubtitle.text = item.value
            actionSubtitle.alpha = if (item.enabled) 1.0f else 0.4f
            val actionIcon = viewHolder.get(R.id.action_icon) as ImageView
            actionIcon.setImageResource(item.settings.iconResId)
            actionIcon.alpha = if (item.enabled) 1.0f else 0.4f
        }
    }

    private fun buildAdapter(context: Context): AdapterBuilder<PlaybackOption> {
        // Rows are inflated from the dark context, so they use the dark theme whatever the
        // activity's theme is.
        return AdapterBuilder.Builder<PlaybackOption>()
                .setLayout(R.layout.actions_popup_double_item, LayoutInflater.from(DarkContextProvider.getDarkContext(context)))
                .setItemAdapter(ActionItemAdapter())
                .setClickListener(ActionClickListener())
                .build()
    }

    private class DismissListener(private val navigator: DialogTracker?) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            VideoSettingsBottomSheet.dialog = null
            navigator?.onDialogDismissed("video_playback_settings")
        }
    }

    private class SheetCallback(private val navigator: DialogTracker?) : BottomSheetCallbacks.SheetListener {
        override fun onSheetAction(dialog: BottomSheet) {
            navigator?.onDialogShown("video_playback_settings")
        }
    }

    fun show(activity: Activity, currentQuality: Int, qualityEnabled: Boolean, currentSubtitle: androidx.core.util.Pair<Int, Pair<String, String>>?, subtitlesEnabled: Boolean, @StringRes currentSpeedResId: Int, actionCallback: EventsStorage.Callback, navigator: DialogTracker?): Dismissable {
        VideoSettingsBottomSheet.actionCallback = actionCallback
        val adapter = buildAdapter(activity)

        // Disabled subtitles show the "none" text, and enabled subtitles with no track show "off".
        // Otherwise the text is the language named by the code in currentSubtitle.second.first,
        // with its first letter uppercased. For example, a lowercase language name such as
        // "английский" becomes "Английский", and an empty name is left as it is.
        val currentLanguage = when {
            !subtitlesEnabled -> activity.getString(R.string.video_playback_subtitles_none)
            currentSubtitle == null -> activity.getString(R.string.video_playback_subtitles_off)
            else -> Locale(currentSubtitle.second?.first, "").displayLanguage.let { language ->
                if (language.isNotEmpty()) language.substring(0, 1).uppercase() + language.substring(1) else language
            }
        }

        // Speed is given no enabled argument, so it takes the default and is always enabled.
        val settings = listOf(PlaybackOption(PlaybackSettings.QUALITY, activity.getString(TimeFormatter.getQualityString(currentQuality)), qualityEnabled),
                PlaybackOption(PlaybackSettings.SUBTITLE, currentLanguage, subtitlesEnabled),
                PlaybackOption(PlaybackSettings.SPEED, activity.getString(currentSpeedResId)))
        adapter.setItems(settings)
        return BottomSheet.Builder(activity)
                .setOnDismissListener(VideoSettingsBottomSheet.DismissListener(navigator))
                .setSheetListener(VideoSettingsBottomSheet.SheetCallback(navigator))
                .setViewClickListener {
                    // Routes view clicks to the sheet stored by this object; if the field has
                    // already been cleared, nothing happens.
                    dialog?.handleViewClick()
                }
                .setViewDecorator { it.setBackgroundColor(ThemeUtils.resolveColor(DarkContextProvider.getDarkContext(activity), android.R.attr.colorBackground)) }
                .setAdapter(adapter, true)
                .show("video_playback_settings").apply { VideoSettingsBottomSheet.dialog = this } as Dismissable
    }

    /**
     * id is the value sent to the callback, and the other two resources pick the row's icon and
     * title.
     */
    enum class PlaybackSettings constructor(val id: Int, @DrawableRes val iconResId: Int, @StringRes val nameResId: Int){
        QUALITY(R.id.video_quality, R.drawable.ic_settings_outline_28, R.string.video_playback_quality),
        SUBTITLE(R.id.video_subtitles, R.drawable.ic_subtitles_outline_28, R.string.video_playback_subtitles),
        SPEED(R.id.video_playback_speed, R.drawable.ic_play_speed_outline_28, R.string.video_playback_speed)
    }

    class PlaybackOption (val settings: PlaybackSettings, val value: String, val enabled: Boolean = true)
}
