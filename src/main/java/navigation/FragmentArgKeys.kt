package navigation

import com.vk.navigation.NavigatorKeys

/** Argument keys of the screens' builders. */
object FragmentArgKeys {
    const val SECTION = NavigatorKeys.SECTION
    const val POSITION = "position"
}
