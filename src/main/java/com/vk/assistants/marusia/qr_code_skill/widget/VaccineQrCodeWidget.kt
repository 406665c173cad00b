/*
 * Shows a home-screen app widget that renders a QR code from a string kept in shared preferences,
 * or a placeholder when no string is stored or generation fails. For each widget id, onUpdate
 * builds a RemoteViews and sets a click PendingIntent that opens a dialog screen. It then
 * subscribes to QrCodeGenerator, and both the success and error callbacks switch view visibility
 * and push the views through AppWidgetManager. Subscriptions are held in one DisposableContainer,
 * which is cleared at the start of each onUpdate and in onDisabled, and enable and disable events
 * are reported to WidgetStateReporter.
 */
package com.vk.assistants.marusia.qr_code_skill.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import com.vk.core.preference.Preference
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.log.L
import org.json.JSONObject
import ru.pelraro.search.assistant.common.util.getStringOrNull
import com.vk.im.R
import xsna.ImBridge
import xsna.MarusiaBot
import xsna.PendingIntents
import xsna.QrCodeGenerator
import xsna.WidgetStateReporter
import xsna.DisposableContainer
import xsna.addTo

internal class VaccineQrCodeWidget : AppWidgetProvider() {
    /**
     * Holds the QR generation subscriptions started by onUpdate; onUpdate and onDisabled both call
     * clear on it.
     */
    private val disposables = DisposableContainer()
    /**
     * Lazy, so the preferences are looked up on first use in onUpdate rather than when the
     * provider is constructed.
     */
    private val prefs: SharedPreferences by lazy {
        Preference.getPreferences("marusia_vaccine_pref")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        WidgetStateReporter.onWidgetEnabled()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        disposables.clear()

        WidgetStateReporter.onWidgetDisabled()
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Drops subscriptions from a previous update pass before new ones are added for the
        // current widget ids.
        disposables.clear()
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.vaccine_qr_code_widget)
            // The same stored value is read for every widget id; null sends that widget straight
            // to the placeholder.
            val qrCode = prefs.getStringOrNull("vk_esia_vaccine_value_key")

            // The click intent is set before branching, so both the QR state and the placeholder
            // state carry it, because each branch ends by pushing these same views.
            // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier PendingIntent for the
            // same intent.
            views.setOnClickPendingIntent(
                R.id.widgetRoot,
                PendingIntents.createActivity(
                    context,
                    0,
                    buildLaunchIntent(context),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE,
                )
            )

            // The bitmap comes from a subscription: success shows it, and an error falls back to
            // the placeholder.
            if (qrCode != null) {
                QrCodeGenerator.builder()
                    .setContext(context)
                    .setBackgroundEnabled(true)
                    .setData(qrCode)
                    .setLogoEnabled(false)
                    .build()
                    .subscribe({ bitmap ->
                        onBitmapLoaded(views, appWidgetManager, appWidgetId, bitmap)
                    }, { error ->
                        onBitmapError(views, appWidgetManager, appWidgetId, error)
                    })
                    .addTo(disposables)
            } else {
                showPlaceholder(views, appWidgetManager, appWidgetId)
            }
        }
    }

    private fun onBitmapLoaded(
        views: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        it: Bitmap,
    ) {
        showQrCode(it, views, appWidgetManager, appWidgetId)
    }

    private fun onBitmapError(
        views: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        it: Throwable
    ) {
        L.l(it)
        showPlaceholder(views, appWidgetManager, appWidgetId)
    }

    /**
     * Mirror of showQrCode: all five views get an explicit visibility, so whichever state was
     * shown before is fully overwritten before updateAppWidget.
     */
    private fun showPlaceholder(views: RemoteViews, appWidgetManager: AppWidgetManager, widgetId: Int) {
        views.setViewVisibility(R.id.placeholderTitle, View.VISIBLE)
        views.setViewVisibility(R.id.placeholderImage, View.VISIBLE)
        views.setViewVisibility(R.id.placeholderSubtitle, View.VISIBLE)
        views.setViewVisibility(R.id.placeholderButton, View.VISIBLE)
        views.setViewVisibility(R.id.qrCodeImage, View.GONE)
        appWidgetManager.updateAppWidget(widgetId, views)
    }

    private fun showQrCode(bitmap: Bitmap, views: RemoteViews, appWidgetManager: AppWidgetManager, widgetId: Int) {
        views.setViewVisibility(R.id.placeholderTitle, View.GONE)
        views.setViewVisibility(R.id.placeholderImage, View.GONE)
        views.setViewVisibility(R.id.placeholderSubtitle, View.GONE)
        views.setViewVisibility(R.id.placeholderButton, View.GONE)
        views.setViewVisibility(R.id.qrCodeImage, View.VISIBLE)
        views.setImageViewBitmap(R.id.qrCodeImage, bitmap)
        appWidgetManager.updateAppWidget(widgetId, views)
    }

    /**
     * Builds a dialog intent for the peer id from MarusiaBot, tagged with a ref and the event
     * JSON, and uses the launcher's activity class as the target.
     */
    private fun buildLaunchIntent(context: Context): Intent {
        val launcher = ImBridge.get().getLauncher()
        val peerId = MarusiaBot.getPeerId()
        val dialog = Dialog()
        dialog.setId(MarusiaBot.getPeerId())
        val dialogExt = DialogExt(dialog)
        val activityClass = ImBridge.get().getLauncher().getActivityClass()

        val intent = launcher.buildDialogIntent(
            context = context,
            from = peerId,
            dialogExt = dialogExt,
            eventJson = buildEventJson(),
            ref = "vaccine_qr_code_app_widget",
            refFeatureTrack = "home_screen",
            clearTop = true,
            activityClass = activityClass,
        )

        // Extras of the dialog intent are put on the app's launch intent when one exists
        return context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.apply { putExtras(intent) }
            ?: intent
    }

    /**
     * Serializes a one-key JSON object; the resulting string is passed as eventJson to
     * buildDialogIntent.
     */
    private fun buildEventJson(): String {
        val eventJson = JSONObject()
        eventJson.put("event_name", "vk_qr_vaccination")
        return eventJson.toString()
    }
}
