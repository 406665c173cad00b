package shared

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.vk.common.links.LaunchContext
import com.vk.dto.common.id.UserId
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Locale

/** The app as a screen's presenter sees it: the signed-in user. */
class AppEnvironment private constructor() {
    fun currentUserId(): UserId = Sessions.get().currentUserId()

    companion object {
        private val INSTANCE = AppEnvironment()

        fun get(): AppEnvironment = INSTANCE
    }
}

class FragmentAnswerProviders private constructor() {
    companion object {
        private val INSTANCE = FragmentAnswerProviders()

        fun get(): FragmentAnswerProviders = INSTANCE
    }
}

class SuperAppShareProvider

class SubscriptionsProvider

/** How a screen shows on a tablet (-1) or a phone (1). */
interface WindowModeProvider {
    fun getWindowMode(): Int
}

/** Opens a link outside the app, or in it when [internal] lets the app's screens take it. */
class UrlOpeners private constructor() {
    fun open(context: Context, url: String, internal: Boolean): Boolean =
        AppBridges.get().linkHandler().openLink(context, url, LaunchContext(openInternally = internal))

    companion object {
        private val INSTANCE = UrlOpeners()

        fun get(): UrlOpeners = INSTANCE
    }
}

object StringUtils {
    /** "event_screen" or "event-screen" as the enum constant's name, EVENT_SCREEN. */
    fun toEnumKey(value: String): String = value.trim().replace('-', '_').uppercase(Locale.US)
}

object ErrorHandler {
    fun onError(error: Throwable) {
        L.error(error)
    }
}

object ContextUtils {
    fun startActivitySafely(context: Context, intent: Intent, onError: (Throwable) -> Unit) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            onError(e)
        }
    }
}

/** Subscribes to a stream whose work its operators do; an error is logged. */
fun <T : Any> Observable<T>.subscribeSafely(): Disposable = subscribe({}, { L.error(it) })

/** Gives the toolbar the back arrow, which runs [onBack]. */
fun androidx.appcompat.widget.Toolbar.setupNavigation(fragment: androidx.fragment.app.Fragment, onBack: () -> Unit) {
    navigationIcon = androidx.core.content.ContextCompat.getDrawable(fragment.requireContext(), com.vk.im.R.drawable.ic_arrow_back_24)
    setNavigationOnClickListener { onBack() }
}
