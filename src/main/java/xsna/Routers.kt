package xsna

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vk.navigation.Navigator

/**
 * Opens the app's screens: a screen is a fragment that its builder puts in an intent for the
 * messenger's activity.
 */
class Routers private constructor() {

    fun open(context: Context, screen: Class<out Fragment>, args: Bundle? = null): Boolean =
        (if (args == null) Navigator(screen) else Navigator(screen, args)).open(context)

    companion object {
        private val INSTANCE = Routers()

        @JvmStatic
        fun get(): Routers = INSTANCE
    }
}
