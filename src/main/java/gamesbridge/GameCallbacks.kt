package gamesbridge

import com.vk.superapp.api.dto.app.WebApiApplication

/** How the game's calls that wait for the server or the user end, for its page to be answered. */
interface GameCallbacks {
    fun onCancelled()

    /** The game's result [value] was saved; [mode] 1 for the global leaderboard, 0 for the friends'. */
    fun onAppResult(app: WebApiApplication, value: Int, mode: Int)

    fun onAppAdded(app: WebApiApplication)

    /** The game's notifications were allowed ([enabled]) or denied. */
    fun onToggle(enabled: Boolean)

    fun onAppInstalled(app: WebApiApplication)
}
