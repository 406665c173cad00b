/*
 * Runs an HTML game screen on top of the browser presenter and gives the page a BrowserBridge tied
 * to this view. The game's requests become API calls or a pinned shortcut. Every API call goes
 * through send, which adds the app id and reports success through a callback the caller picks. A
 * failure or a missing app is reported as onCancelled, and subscriptions join the inherited
 * disposables.
 */
package htmlgame

import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.vk.api.base.ApiRequest
import com.vk.navigation.ImIntentRouter
import com.vk.navigation.Navigator
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.ui.VkBrowserPresenter
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.VkHtmlGameFragment
import browser.BrowserContract
import jsbridge.JsBridge
import routing.Router
import routing.RouterData
import xsna.ApiApplicationMapper
import tracking.GameSessionTracker
import webbridge.BrowserBridge

/** Loads a game and runs its calls that go to the server or the system, answering through its view. */
class HtmlGamePresenter(
    private val view: HtmlGameView,
    fragment: VkUiFragment,
    data: RouterData,
    router: Router
) : VkBrowserPresenter(fragment, data, router), HtmlGameView.Presenter {
    /**
     * It is false until set, and is read and written only through isInternalNavigation and
     * setInternalNavigation.
     */
    private var internalNavigation = false

    override fun onReady() = GameSessionTracker.onOpen(data.appId)

    override fun appOrNull(): WebApiApplication? = super.appOrNull()

    override fun isInternalNavigation(): Boolean = internalNavigation

    override fun setInternalNavigation(internal: Boolean) {
        internalNavigation = internal
    }

    override fun createBridge(callback: BrowserContract.Callback): JsBridge = BrowserBridge(callback, fragment.browserView, view, this)

    /**
     * Each extra param goes out as its string form, so "score" to 120 is sent as "120". onDone
     * gets the app read before the request, not one read again after it.
     */
    private fun send(method: String, vararg params: Pair<String, Any>, onDone: (WebApiApplication) -> Unit) {
        // Without a loaded app no request is sent, and the view hears onCancelled at once.
        val app = appOrNull() ?: return view.onCancelled()
        val request = ApiRequest<Any>(method).param("app_id", app.id)
        params.forEach { (name, value) -> request.param(name, value.toString()) }
        disposables.add(request.toUiObservable().subscribe({ onDone(app) }, { view.onCancelled() }))
    }

    fun addToFavorites() = send("apps.addToFavorites") { view.onAppAdded(it) }

    fun setNotificationsAllowed(allowed: Boolean) =
        send(if (allowed) "apps.allowNotifications" else "apps.denyNotifications") { view.onToggle(allowed) }

    fun saveResult(value: Int, global: Int) =
        send("apps.setScore", "score" to value, "global" to global) { view.onAppResult(it, value, global) }

    /** Pins a shortcut that opens the game where the system's launcher allows it. */
    fun addToHomeScreen() {
        val context = fragment.context
        val app = appOrNull()
        // A detached fragment, no app, or a launcher that can't pin all end as onCancelled, with
        // no shortcut built.
        if (context == null || app == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return view.onCancelled()
        }
        // The launcher opens the game's screen on these arguments, as a start from the home screen.
        val args = VkHtmlGameFragment.ArgsBuilder(ApiApplicationMapper.toApiApplication(app), "", "home_screen", null, null, null).args
        val intent = Intent(ImIntentRouter.ACTION_GAME).setClass(context, Navigator.mainActivityClass()).putExtras(args)
        // The id comes only from the app id, so app 42 always gets the id game_42.
        val shortcut = ShortcutInfoCompat.Builder(context, "game_${app.id}")
            .setShortLabel(app.title ?: app.id.toString())
            .setIntent(intent)
            .build()
        // A true result from requestPinShortcut leads to onAppInstalled, and a false one to
        // onCancelled.
        if (ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) view.onAppInstalled(app) else view.onCancelled()
    }
}
