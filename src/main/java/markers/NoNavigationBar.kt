package markers

import com.vk.navigation.marker.WithoutBottomNavigation

/**
 * A screen shown without the app's navigation bar: the messenger's bottom navigation hides for it.
 */
interface NoNavigationBar : WithoutBottomNavigation
