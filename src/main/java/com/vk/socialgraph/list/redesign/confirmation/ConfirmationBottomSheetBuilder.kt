/*
 * Builds a confirmation bottom sheet whose title and subtitle come from an ExperimentVariant and
 * whose showing is tracked as the REGISTRATION_IMPORT_CONTACTS screen. The content view and its
 * text views are inflated and looked up lazily. The sheet itself is built lazily on first use.
 * Call setPrimaryAction and setSecondaryAction before create, because create shows the sheet.
 */
package com.vk.socialgraph.list.redesign.confirmation

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.stat.scheme.SchemeStat

import modal.ModalBottomSheet

import modaltracking.ModalTracking

import com.vk.im.R.id as Ids
import com.vk.im.R.layout as Layouts
import com.vk.im.R.string as Strings

import uitracking.ScreenTracker

import common.findView

class ConfirmationBottomSheetBuilder(val context: Context, variant: ExperimentVariant) {

    /**
     * The first call to setPrimaryAction, setSecondaryAction or create triggers build(). Each
     * direct call to build() makes a separate builder that is not this one.
     */
    private val dialog by lazy { build() }
    private val contentView by lazy { View.inflate(context, Layouts.confirmation_bottom_sheet, null) }
    private val titleView by lazy { contentView.findView(Ids.title) as TextView }
    private val subtitleView by lazy { contentView.findView(Ids.subtitle) as TextView }
    /**
     * This tracked screen is passed to the sheet builder, so showing the sheet reports the screen
     * described by ImportContactsTracker.
     */
    private val primaryButton = ModalTracking.Screen.Tracked(ImportContactsTracker())

    @StringRes
    private val titleRes = variant.titleRes

    @StringRes
    private val subtitleRes = variant.subtitleRes

    @StringRes
    private val secondaryActionRes = Strings.confirmation_secondary_action

    @StringRes
    private val primaryActionRes = Strings.confirmation_primary_action

    /**
     * Filling in the text here forces the lazy inflation of the content view.
     */
    fun build() = ModalBottomSheet.Builder(context, primaryButton).setCustomView(contentView).apply {
        titleView.text = this@ConfirmationBottomSheetBuilder.context.getString(titleRes)
        subtitleView.text = this@ConfirmationBottomSheetBuilder.context.getString(subtitleRes)
    }

    /**
     * It returns this builder so calls can be chained, for example setPrimaryAction
     * {}.setSecondaryAction {}.create().
     */
    fun setPrimaryAction(action: () -> Unit) = apply {
        dialog.setPrimaryButton(primaryActionRes, action)
    }

    fun setSecondaryAction(action: () -> Unit) = apply {
        dialog.setSecondaryButton(secondaryActionRes, action)
    }

    fun create() = dialog.show()

    class ImportContactsTracker : ScreenTracker {
        override fun fillTrackingScreen(screen: UiTrackingScreen) {
            // The default fields are filled first, and then the event screen is set on top of
            // them.
            super.fillTrackingScreen(screen)
            screen.setEventScreen(SchemeStat.EventScreen.REGISTRATION_IMPORT_CONTACTS)
        }
    }

    enum class ExperimentVariant(
        @StringRes val titleRes: Int,
        @StringRes val subtitleRes: Int
    ) {
        Variant1(Strings.confirmation_title_variant1, Strings.confirmation_subtitle_variant1),
        Variant2(Strings.confirmation_title_variant2, Strings.confirmation_subtitle_variant2),
        Variant3(Strings.confirmation_title_variant3, Strings.confirmation_subtitle_variant3);

        companion object {
            /**
             * Indexes 0, 1 and 2 map to Variant1, Variant2 and Variant3, and any other index
             * returns null; for example, fromIndex(3) is null.
             */
            fun fromIndex(index: Int) = when (index) {
                0 -> Variant1
                1 -> Variant2
                2 -> Variant3
                else -> null
            }
        }
    }
}
