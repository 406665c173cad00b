/*
 * Holds the argument keys of the screen builders; most reuse NavigatorKeys' values, while
 * POSITION, FULL_REF and POSTS_REF are literal strings.
 */
package navigation

import com.vk.navigation.NavigatorKeys

/** Argument keys of the screens' builders. */
object FragmentArgKeys {
    const val SECTION = NavigatorKeys.SECTION
    const val POSITION = "position"
    const val OWNER_ID = NavigatorKeys.OWNER_ID
    const val POST_ID = NavigatorKeys.POST_ID
    const val REF = NavigatorKeys.REF
    const val FULL_REF = "full_ref"
    const val POSTS_REF = "posts_ref"
}
