package review

import com.vk.core.preference.Preference
import com.vk.inappreview.InAppReviewConditionKey
import io.reactivex.Completable

/** Counts the moments after which the app may ask for a rating; each reported condition is kept. */
class InAppReviewManager private constructor() {

    fun reportCondition(key: InAppReviewConditionKey): Completable = Completable.fromAction {
        val prefs = Preference.getPreferences(GROUP)
        prefs.edit().putInt(key.name, prefs.getInt(key.name, 0) + 1).apply()
    }

    fun conditionCount(key: InAppReviewConditionKey): Int = Preference.getPreferences(GROUP).getInt(key.name, 0)

    companion object {
        private const val GROUP = "in_app_review"

        val instance = InAppReviewManager()
    }
}
