package com.vk.assistants.marusia.policies

import com.vk.api.base.ApiRequest
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import xsna.PoliciesPresenter
import xsna.PoliciesView

/**
 * Reads whether the user accepted the assistant's policy (marusia.getSettings) and changes it
 * (marusia.setSettings); the view shows the state the server holds, or the error.
 */
class MarusiaPoliciesPresenter(private val view: PoliciesView) : PoliciesPresenter {
    private val disposables = CompositeDisposable()

    override fun start() {
        disposables.add(
            GetSettings().toUiObservable().subscribe({ view.showEnabled(it) }, { view.showError() })
        )
    }

    override fun onToggle(enabled: Boolean) {
        disposables.add(
            SetSettings(enabled).toUiObservable().subscribe({ view.showEnabled(enabled) }, {
                view.showError()
                // the switch goes back to what the server still holds
                start()
            })
        )
    }

    override fun onDestroyView() {
        disposables.clear()
    }

    private class GetSettings : ApiRequest<Boolean>("marusia.getSettings") {
        override fun parse(r: JSONObject): Boolean =
            r.getJSONObject("response").optInt(KEY_POLICIES_ENABLED) == 1
    }

    private class SetSettings(enabled: Boolean) : ApiRequest<Int>("marusia.setSettings") {
        init {
            param(KEY_POLICIES_ENABLED, enabled)
        }

        override fun parse(r: JSONObject): Int = r.getInt("response")
    }

    private companion object {
        const val KEY_POLICIES_ENABLED = "policies_enabled"
    }
}
