package xsna

import com.vk.core.preference.Preference

/** When the user last imported the phone book's contacts. */
class TimeHelper {
    companion object {
        private const val GROUP = "friends_import"
        private const val KEY = "last_import"

        fun markImport() {
            Preference.setLong(GROUP, KEY, System.currentTimeMillis())
        }

        /** Less than [intervalMs] has passed since the last import. */
        fun checkInterval(intervalMs: Long): Boolean {
            val last = Preference.getLong(GROUP, KEY)
            return last > 0 && System.currentTimeMillis() - last < intervalMs
        }
    }
}
