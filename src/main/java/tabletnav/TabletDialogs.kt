package tabletnav

import com.vk.navigation.Navigator

/** Screens that open in a dialog frame on tablets. */
object TabletDialogs {
    @JvmStatic
    fun wrap(navigator: Navigator, host: Navigator.DialogHost): Navigator = navigator.withTabletDialog(host)
}
