package shared

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import com.vk.core.util.ContextUtils
import androidx.annotation.StringRes
import com.vk.core.util.AppContextHolder
import com.vk.dto.hints.Hint
import com.vk.dto.hints.HintId
import com.vk.navigation.drawer.R

/** The app's one-time hints: each is shown once, then never again. */
class HintManager private constructor() {
    private val hints = Hints()

    fun hints(): Hints = hints

    class Hints {
        private val texts = mapOf(
            HintId.CALLER_ID_SETTINGS.id to R.string.drawer_hint_caller_id_settings,
            HintId.INFO_DISCOVER_TOPIC_TAB.id to R.string.discover_topic_tab_hint,
            HintId.INFO_BUBBLE_KEYBOARD_STICKER_TIP.id to R.string.vkim_hint_keyboard_sticker,
            HintId.INFO_BUBBLE_MUSIC_LIKE_TRACK.id to R.string.music_player_like_hint,
            HintId.INFO_ARCHIVE_TAB.id to R.string.hint_archive_tab,
            HintId.INFO_BUBBLE_STORIES_SUBSCRIBE.id to R.string.hint_stories_subscribe
        )

        private fun prefs() = AppContextHolder.context.getSharedPreferences("hints", Context.MODE_PRIVATE)

        /** Whether the hint has a text and was not shown yet. */
        fun shouldShow(hintId: String): Boolean = texts.containsKey(hintId) && !prefs().getBoolean(hintId, false)

        fun create(hintId: String, anchor: Rect): Builder = Builder(this, hintId, anchor)

        /** Shows the hint under [anchor], in its screen, unless it was shown before. */
        fun show(anchor: View, hintId: String) {
            val activity = ContextUtils.toActivity(anchor.context) ?: return
            if (!shouldShow(hintId)) return
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            create(hintId, rect).show(activity)
        }

        /** Shows the hint under [anchor] once it is laid out, unless it was shown before. */
        fun attach(anchor: View, hintId: String) {
            if (!shouldShow(hintId)) return
            anchor.post { if (anchor.isAttachedToWindow) show(anchor, hintId) }
        }

        /** The hint while it was not seen yet, else null. */
        fun getHint(hintId: String): Hint? = Hint(hintId, null, null).takeUnless { prefs().getBoolean(hintId, false) }

        /** The hint is seen: it is not offered again. */
        fun hide(hint: Hint) = markShown(hint.id)

        internal fun markShown(hintId: String) {
            prefs().edit().putBoolean(hintId, true).apply()
        }

        @StringRes
        internal fun textOf(hintId: String): Int? = texts[hintId]
    }

    /** A hint about to show at [anchor]. */
    class Builder(private val hints: Hints, private val hintId: String, private val anchor: Rect) {
        private var gravity = Gravity.BOTTOM

        fun gravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        private var onClick: (() -> Unit)? = null

        /** A tap on the hint runs [onClick] (and closes it). */
        fun setOnClick(onClick: () -> Unit): Builder {
            this.onClick = onClick
            return this
        }

        /** Shows the hint and marks it shown; null when it has no text. */
        fun show(activity: Activity): HintPopup? {
            val text = hints.textOf(hintId) ?: return null
            hints.markShown(hintId)
            return HintPopup.show(activity, activity.getString(text), anchor, gravity).also { popup -> onClick?.let { popup.setOnClick(it) } }
        }
    }

    companion object {
        private val INSTANCE = HintManager()

        @JvmStatic
        fun get(): HintManager = INSTANCE
    }
}
