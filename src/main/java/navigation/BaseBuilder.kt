package navigation

import androidx.fragment.app.Fragment
import com.vk.navigation.Navigator

/** A screen's builder: its fragment class and the arguments it opens with. */
open class BaseBuilder(fragmentClass: Class<out Fragment>) : Navigator(fragmentClass)
