package xsna

import androidx.fragment.app.DialogFragment
import com.vk.navigation.Navigator

/** Builds a dialog screen with its arguments, to be shown over the current one. */
open class DialogNavigator(dialogClass: Class<out DialogFragment>) : Navigator(dialogClass) {
    override fun build(): DialogFragment = super.build() as DialogFragment
}
