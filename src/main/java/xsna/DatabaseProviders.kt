package xsna

import android.content.Context
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.vk.core.util.AppContextHolder

/** The databases the media caches keep their records in. */
class DatabaseProviders private constructor(context: Context) {

    /** The record storage of the players' caches (ExoPlayer's own database). */
    val recordStorage: DatabaseProvider = StandaloneDatabaseProvider(context)

    companion object {
        @JvmStatic
        val instance: DatabaseProviders by lazy { DatabaseProviders(AppContextHolder.context) }
    }
}
