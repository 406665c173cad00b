package xsna

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.style.ImageSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.vk.bridges.ProfileBridgeProvider
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker
import shared.HintManager
import hints.HintsManager as SeenHints

object ActivityState {
    fun isFinishingOrDestroyed(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed
}

/** Decides, as a screen closes, whether the home screen must open under it. */
interface ExitGuard {
    fun shouldOpenHome(activity: Activity): Boolean
}

object ExitGuardFactory {
    /** Home opens when the closing screen is the task's last one. */
    fun create(): ExitGuard = object : ExitGuard {
        override fun shouldOpenHome(activity: Activity): Boolean = activity.isTaskRoot && activity.supportBackStackEmpty()
    }

    private fun Activity.supportBackStackEmpty(): Boolean =
        (this as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.backStackEntryCount?.let { it == 0 } ?: true
}

object FragmentBackNavigation {
    /** Closes the screen: off the back stack of its host, or its activity when it stands alone. */
    fun close(fragment: Fragment) {
        val manager = fragment.parentFragmentManager
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
        } else if (fragment is BaseFragment) {
            fragment.finish()
        } else {
            fragment.activity?.finish()
        }
    }
}

object FriendsStats {
    object DiscoverEvents {
        fun trackOpen(source: String, userId: UserId, position: Int, requestCount: Int, absolutePosition: Int) {
            VkTracker.logEvent(
                Event.builder().name("friends_discover_open").param("source", source).param("user_id", userId.value)
                    .param("position", position).param("requests", requestCount).param("absolute_position", absolutePosition).build()
            )
        }

        fun trackAction(
            source: String,
            action: String,
            method: String,
            userId: UserId,
            position: Int,
            requestCount: Int,
            absolutePosition: Int,
            declined: Boolean?,
        ) {
            VkTracker.logEvent(
                Event.builder().name("friends_discover_action").param("source", source).param("action", action)
                    .param("method", method).param("user_id", userId.value).param("position", position)
                    .param("requests", requestCount).param("absolute_position", absolutePosition)
                    .param("declined", declined ?: false).build()
            )
        }
    }
}

/** The app's one-time hints, by their ids ([com.vk.dto.hints.HintId]'s). */
class HintsComponent private constructor() {
    fun getHintsManager(): Hints = hints

    fun hintsManager(): Hints = hints

    class Hints : HintsManager {
        /** The hints the server offers, by id, as [load] fetched them last. */
        private val offered = java.util.concurrent.ConcurrentHashMap<String, com.vk.dto.hints.Hint>()

        fun isAvailable(hintId: String): Boolean = HintManager.get().hints().shouldShow(hintId)

        /**
         * The hint while it is still to be shown: the server's, with its title and description,
         * until the user has seen it; else one the app holds a text for, until shown; else null.
         */
        fun getHint(hintId: String): com.vk.dto.hints.Hint? =
            offered[hintId]?.takeIf { SeenHints().shouldShow(hintId) }
                ?: com.vk.dto.hints.Hint(hintId, null, null).takeIf { isAvailable(hintId) }

        /** Fetches the hints the server offers the user (account.getHints) for [getHint], on the main thread. */
        fun load(): io.reactivex.Observable<List<com.vk.dto.hints.Hint>> =
            object : com.vk.api.base.ApiRequest<List<com.vk.dto.hints.Hint>>("account.getHints") {
                override fun parseResponse(r: org.json.JSONObject): List<com.vk.dto.hints.Hint> {
                    val items = r.getJSONObject("response").optJSONArray("items") ?: return emptyList()
                    return (0 until items.length()).map { com.vk.dto.hints.Hint.parse(items.getJSONObject(it)) }
                }
            }.toUiObservable().doOnNext { hints ->
                offered.clear()
                hints.forEach { offered[it.id] = it }
            }

        /** The user has seen the hint: [getHint] no longer hands it out. */
        override fun markSeen(hintId: String) {
            SeenHints().markSeen(hintId)
        }

        /** The hint while the user has not seen it through ([SeenHints.markSeen]), else null. */
        fun findHint(hintId: String): com.vk.dto.hints.Hint? =
            com.vk.dto.hints.Hint(hintId, null, null).takeIf { SeenHints().shouldShow(hintId) }
    }

    companion object {
        private val hints = Hints()
        private val INSTANCE = HintsComponent()

        fun get(): HintsComponent = INSTANCE
    }
}

/** An icon inside a text, moved up or down by [setVerticalOffset]. */
class IconSpan(drawable: Drawable?) :
    ImageSpan((drawable ?: android.graphics.drawable.ColorDrawable(0)).apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }, ALIGN_BASELINE) {
    private var offset = 0

    fun setVerticalOffset(offset: Int) {
        this.offset = offset
    }

    override fun draw(
        canvas: android.graphics.Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: android.graphics.Paint,
    ) {
        canvas.save()
        canvas.translate(0f, offset.toFloat())
        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        canvas.restore()
    }
}

object InsetsCompat {
    fun setOnApplyInsetsListener(view: View, listener: (View, WindowInsetsCompat) -> WindowInsetsCompat) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets -> listener(v, insets) }
    }
}

object WindowInsetsExt {
    fun getStatusBarInset(insets: WindowInsetsCompat): Int = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
}

object WindowInsetsWrapper {
    val CONSUMED: WindowInsetsCompat = WindowInsetsCompat.CONSUMED
}

object ThemeColors {
    fun get(context: Context, @ColorRes color: Int): Int = ContextCompat.getColor(context, color)

    fun resolve(view: View, @ColorRes color: Int): Int = get(view.context, color)
}

object ViewClicks {
    private const val INTERVAL_MS = 400L

    /** A click listener that lets one click through in [INTERVAL_MS]: a double tap acts once. */
    fun setSafeClickListener(view: View, listener: (View) -> Unit) {
        var last = -INTERVAL_MS
        view.setOnClickListener {
            val now = android.os.SystemClock.uptimeMillis()
            if (now - last >= INTERVAL_MS) {
                last = now
                listener(it)
            }
        }
    }
}

/** The view of a sheet that is drawn over the rest, lifted from the dimmed background. */
class ViewHighlight(val view: View)

/** A sheet from the bottom holding one view of the caller's. */
class ModalSheet private constructor() {
    class Builder(context: Context) {
        private val sheet = com.vk.core.dialogs.bottomsheet.ModalBottomSheet.Builder(context)
        private var view: View? = null
        private var top = -1
        private var bottom = -1

        fun setCustomView(view: View) = apply { this.view = view; sheet.setCustomView(view) }

        fun setFullWidth() = apply { view?.layoutParams = android.view.ViewGroup.LayoutParams(-1, -2) }

        fun setTitle(title: Int) = apply { sheet.setTitle(title) }

        fun setBackgroundAttr(attr: Int) = apply { sheet.setBackgroundAttr(attr) }

        fun setHighlight(highlight: ViewHighlight) = apply { highlight.view.elevation = 1f }

        fun setTopPadding(padding: Int) = apply { top = padding }

        fun setBottomPadding(padding: Int) = apply { bottom = padding }

        fun show() = sheet.also {
            view?.let { v -> v.setPadding(v.paddingLeft, top.takeIf { it >= 0 } ?: v.paddingTop, v.paddingRight, bottom.takeIf { it >= 0 } ?: v.paddingBottom) }
        }.show()
    }
}

/**
 * The profile of [userId] opened over the screen: shown, the modal opens the profile (through
 * the app's profile router, from [setRef]'s screen) and goes.
 */
class ModalUserProfileBuilder(private val userId: UserId, private val screenName: String? = null) {
    private var ref: String? = null
    private var modal = false
    private var expanded = false

    fun setRef(ref: String?) = apply { this.ref = ref }

    fun setShowAsModal() = apply { modal = true }

    fun setExpanded() = apply { expanded = true }

    fun build(): DialogFragment = ProfileModal().apply {
        arguments = Bundle().apply {
            putParcelable(ArgKeys.USER_ID, userId)
            putString(ArgKeys.REF, ref)
        }
    }

    class ProfileModal : DialogFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val args = requireArguments()
            val id = androidx.core.os.BundleCompat.getParcelable(args, ArgKeys.USER_ID, UserId::class.java)
            if (id != null) {
                ProfileBridgeProvider.openProfile(requireContext(), id, args.getString(ArgKeys.REF))
            }
            dismissAllowingStateLoss()
        }
    }
}

/** An alert of a title, a message and two buttons, each answered with the dialog and its button. */
class VkDialog private constructor() {
    class Builder(private val context: Context) {
        private val builder = androidx.appcompat.app.AlertDialog.Builder(context)

        fun setTitle(title: CharSequence?) = apply { builder.setTitle(title) }

        fun message(@androidx.annotation.StringRes message: Int) = apply { builder.setMessage(message) }

        fun cancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

        fun setPositiveButton(@androidx.annotation.StringRes text: Int, listener: (android.content.DialogInterface, Int) -> Unit) =
            apply { builder.setPositiveButton(text) { dialog, which -> listener(dialog, which) } }

        fun setNegativeButton(@androidx.annotation.StringRes text: Int, listener: (android.content.DialogInterface, Int) -> Unit) =
            apply { builder.setNegativeButton(text) { dialog, which -> listener(dialog, which) } }

        fun showDialog(): androidx.appcompat.app.AlertDialog = builder.show()
    }
}
