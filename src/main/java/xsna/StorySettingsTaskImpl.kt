package xsna

import org.json.JSONObject

/**
 * Keeps the story settings the history carried, if any.
 */
class StorySettingsTaskImpl(private val env: ImEnvironment, private val dto: JSONObject?) : HistoryTask {
    override fun applyToStorage(info: LongPollInfo) {
        if (dto != null) {
            env.storage().putValue("story_settings", dto.toString())
        }
    }
}
