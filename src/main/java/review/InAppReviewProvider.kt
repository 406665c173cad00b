package review

import android.content.Context
import com.vk.core.util.AppContextHolder
import com.vk.inappreview.InAppReviewConditionKey
import io.reactivex.Completable

/**
 * Counts the moments after which the app may ask for a review; the count of each condition is
 * kept in the app's preferences.
 */
object InAppReviewProvider {
    private val tracker = Tracker()

    @JvmStatic
    fun tracker(): Tracker = tracker

    class Tracker {
        fun onConditionMet(key: InAppReviewConditionKey): Completable = Completable.fromAction {
            val prefs = AppContextHolder.context.getSharedPreferences("in_app_review", Context.MODE_PRIVATE)
            prefs.edit().putInt(key.name, prefs.getInt(key.name, 0) + 1).apply()
        }

        fun count(key: InAppReviewConditionKey): Int =
            AppContextHolder.context.getSharedPreferences("in_app_review", Context.MODE_PRIVATE).getInt(key.name, 0)
    }
}
