package common

import android.content.Intent

/** The intents by which a companion app of the family opens this one. */
object CompanionIntents {
    /** The extra that carries the opening app's id. */
    const val EXTRA_APP_ID = "companion_app_id"

    /** The id of the companion app that sent the intent, or "" when none did. */
    @JvmStatic
    fun getAppId(intent: Intent?): String = intent?.getStringExtra(EXTRA_APP_ID).orEmpty()
}
