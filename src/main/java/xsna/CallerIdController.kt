package xsna

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the caller ID's lookup status for its screens: each [lookupResults] call and each click on
 * the status screen's action asks the server again, showing [CallerIdLookup.Result.Loading] while
 * it waits.
 */
class CallerIdController {
    private val results: BehaviorSubject<CallerIdLookup.Result> = BehaviorSubject.create()
    private var request: Disposable? = null

    fun lookupResults(): Observable<CallerIdLookup.Result> {
        reload()
        return results.distinctUntilChanged()
    }

    fun onActionClick() {
        reload()
    }

    @Synchronized
    private fun reload() {
        request?.dispose()
        results.onNext(CallerIdLookup.Result.Loading)
        request = CallerIdLookup.request().subscribe { results.onNext(it) }
    }
}

/** The caller ID feature as its screens reach it. */
class CallerIdFeature {
    private val controller = CallerIdController()
    private val settings = CallerIdHintSettings()

    fun controller(): CallerIdController = controller

    fun settings(): CallerIdHintSettings = settings
}

/**
 * The hint that points at the caller ID's settings: shown once, after its onboarding was shown and
 * while the caller ID is on.
 */
class CallerIdHintSettings {
    private fun prefs(context: android.content.Context) =
        context.getSharedPreferences("caller_id_hints", android.content.Context.MODE_PRIVATE)

    fun shouldShowHint(context: android.content.Context): Boolean {
        val callerId = AppRouter.get().settings().callerId()
        return callerId.isOnboardingShown() && !callerId.isDisabled() &&
            !prefs(context).getBoolean(KEY_SETTINGS_HINT_SHOWN, false)
    }

    fun markHintShown() {
        prefs(com.vk.core.util.AppContextHolder.context).edit().putBoolean(KEY_SETTINGS_HINT_SHOWN, true).apply()
    }

    private companion object {
        const val KEY_SETTINGS_HINT_SHOWN = "settings_hint_shown"
    }
}
