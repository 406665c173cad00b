package com.vk.clips

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The app as the screen tests run it: the API stand-in on the seed (or on the one a test hands to
 * [serve]), a signed-in user ([signedIn] before each test, or as the test signs in) and the
 * launcher activity opened on a screen's intent. The tests of
 * every area share it; the API host is put back afterwards.
 */
class ClipsScreenRule(private val seed: String? = SEED, private val signedIn: Long? = null) : ExternalResource() {
    lateinit var server: ApiServer
    private var running: ApiServer? = null
    private val host = ApiRequest.host
    private val controllers = ArrayList<ActivityController<ImNavigationDelegateActivity>>()

    /** The activity launched last, and its controller. */
    val controller: ActivityController<ImNavigationDelegateActivity> get() = controllers.last()
    val activity: ImNavigationDelegateActivity get() = controller.get()

    override fun before() {
        seed?.let { serve(it) }
        signedIn?.let { signIn(it) }
    }

    override fun after() = close()

    /** Closes the launched activities and the stand-in, and puts the API host back. */
    fun close() {
        controllers.reversed().forEach { it.pause().stop().destroy() }
        controllers.clear()
        running?.close()
        running = null
        ApiRequest.host = host
    }

    /** Starts the API stand-in on [seed] and points the requests at it. */
    fun serve(seed: String) {
        server = ApiServer.start(seed)
        running = server
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
    }

    fun signIn(id: Long = 1) {
        val result = AuthResult(server.store().tokenFor(id), id)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    fun launch(intent: Intent?): ImNavigationDelegateActivity {
        val controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controllers.add(controller)
        return controller.setup().get().also { settle { true } }
    }

    /** Closes the activity launched last. */
    fun closeLast() {
        controllers.removeAt(controllers.lastIndex).pause().stop().destroy()
    }

    /** Launches [intent] and waits until its screen, a [T], shows its view. */
    inline fun <reified T : BaseFragment> open(intent: Intent): T = open(intent, T::class.java)

    fun <T : BaseFragment> open(intent: Intent, type: Class<T>): T {
        val activity = launch(intent)
        var fragment: BaseFragment? = null
        settle { fragment = activity.current(); type.isInstance(fragment) && fragment!!.view != null }
        return type.cast(checkNotNull(fragment) { "no ${type.simpleName} opened" })
    }

    fun settle(condition: () -> Boolean) = waitFor(condition)

    /** The screen [activity] shows, once it shows one. */
    fun shown(activity: ImNavigationDelegateActivity): BaseFragment? {
        var fragment: BaseFragment? = null
        settle {
            fragment = activity.current()
            fragment != null
        }
        return fragment
    }

    companion object {
        fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

        /**
         * Compose's main-thread dispatcher is made once a Robolectric sandbox, on the Choreographer of
         * the test that first used it, so a later test gets no frames and no recomposition: it is
         * pointed at this test's Choreographer and the dispatches it awaited are sent again.
         */
        fun composeFramesOnThisTestsChoreographer() {
            fun Any.set(name: String, value: Any) = javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value)
            val main = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor] as androidx.compose.ui.platform.AndroidUiDispatcher
            main.set("choreographer", android.view.Choreographer.getInstance())
            main.frameClock.set("choreographer", android.view.Choreographer.getInstance())
            main.set("scheduledTrampolineDispatch", false)
            main.set("scheduledFrameDispatch", false)
            main.dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable {})
        }

        /** Runs the main looper until [condition] holds (10 s at most), and once more after it. */
        fun waitFor(condition: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 10_000
            do {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) break
                Thread.sleep(20)
            } while (System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** Measures and lays out [view] on a screen of [width] x [height]. */
        fun <V : View> layOut(view: V, width: Int = 1080, height: Int = 1920): V {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, width, height)
            return view
        }

        /** The text of the view [id] in each row of [list] that has one, once laid out. */
        fun rowTexts(list: RecyclerView, id: Int): List<String> {
            layOut(list)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
        }

        /** The texts of the shown text views under [view], in order. */
        fun shownTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
            view is TextView -> listOf(view.text.toString())
            else -> emptyList()
        }

        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ]
        }"""
    }
}
