/*
 * Keeps the sheet's widget list in memory and pushes a fresh copy to the view through show
 * whenever the list or the edit mode changes. The list is fetched once, then patched locally after
 * each saved switch. onResume starts the first load, while toggleEditMode and setWidgetEnabled act
 * on the cached list. Every request is held in one CompositeDisposable, which onDestroy disposes.
 */
package com.vk.superapp.widget_settings

import com.vk.api.base.ApiRequest
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import xsna.WidgetSettingsContract

/**
 * Loads the home screen's widgets (superApp.get) when the sheet first shows, and saves each widget
 * the user turns on or off in edit mode (superApp.updateWidgetSettings); a widget that can't be
 * removed stays on.
 */
class WidgetSettingsPresenter(private val view: WidgetSettingsContract) : WidgetSettingsMvpPresenter {
    private val disposables = CompositeDisposable()
    private var widgets: List<WidgetSettingsItem>? = null
    private var loading = false
    private var editMode = false

    override fun onResume() {
        // A load in flight or a list already held skips this, so repeated resumes send one
        // request. After a failed load the next resume tries again, since widgets stays null.
        if (widgets == null && !loading) load()
    }

    private fun load() {
        loading = true
        view.setLoading(true)
        disposables.add(WidgetsRequest().toUiObservable().subscribe({
            loading = false
            widgets = it
            view.setLoading(false)
            show()
        }, {
            loading = false
            view.setLoading(false)
            view.showError(it)
        }))
    }

    override fun toggleEditMode() {
        editMode = !editMode
        if (widgets != null) show()
    }

    override fun setWidgetEnabled(item: WidgetSettingsItem, enabled: Boolean) {
        // A switch already in its saved state sends nothing.
        if (item.isEnabled == enabled) return
        // Outside edit mode, or when turning off an unremovable widget, nothing is sent, and show
        // redraws the list so the view's switch returns to the stored state.
        if (!editMode || (item.isUnremovable && !enabled)) {
            show()
            return
        }
        disposables.add(UpdateRequest(item.uid, enabled).toUiObservable().subscribe({
            widgets = widgets?.map { if (it.uid == item.uid) it.copy(isEnabled = enabled) else it }
            show()
        }, {
            // The switch goes back to what is saved.
            show()
            view.onError(it)
        }))
    }

    private fun show() {
        val list = widgets ?: return
        view.showItems(list.map { it.copy(isEditable = editMode && !it.isUnremovable) }, editMode)
    }

    override fun onDestroy() {
        disposables.dispose()
    }

    private class WidgetsRequest : ApiRequest<List<WidgetSettingsItem>>("superApp.get") {
        override fun parse(r: JSONObject): List<WidgetSettingsItem> {
            val items = r.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { WidgetSettingsItem.fromJson(items.getJSONObject(it)) }
        }
    }

    private class UpdateRequest(uid: String, enabled: Boolean) : ApiRequest<Boolean>("superApp.updateWidgetSettings") {
        init {
            param("uid", uid)
            param("is_enabled", enabled)
        }

        override fun parse(r: JSONObject): Boolean = r.getInt("response") == 1
    }
}
