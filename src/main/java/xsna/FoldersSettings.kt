/*
 * Stores the chosen folder id in private preferences and falls back to the all-folders id when
 * none is stored. A single instance is shared across the app through set and get.
 */
package xsna

import android.content.Context
import android.content.SharedPreferences

/**
 * The folders tab the user last chose, kept between runs.
 */
class FoldersSettings(private val prefs: SharedPreferences) {
    constructor(context: Context) : this(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))

    var selectedFolderId: Long
        get() = prefs.getLong(KEY_SELECTED, ImFolders.FOLDER_ALL)
        set(value) {
            // apply writes asynchronously, so the value may not be on disk when the setter
            // returns.
            prefs.edit().putLong(KEY_SELECTED, value).apply()
        }

    companion object {
        const val PREFS_NAME = "im_folders"
        private const val KEY_SELECTED = "selected_folder"

        @Volatile
        private var instance: FoldersSettings? = null

        /**
         * Throws until set has been called.
         */
        fun get(): FoldersSettings = instance ?: throw IllegalStateException("FoldersSettings are not set")

        fun set(settings: FoldersSettings) {
            instance = settings
        }
    }
}
