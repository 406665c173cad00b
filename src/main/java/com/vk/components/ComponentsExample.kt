/*
 * Lists the component demo entries, each pairing a string resource id for its title with a factory
 * that builds that demo's ComponentHolder inside a given parent ViewGroup.
 */
package com.vk.components

import android.view.ViewGroup
import com.vk.components.holders.ActionsPopupHolder
import com.vk.components.holders.BaseHolder
import com.vk.components.holders.BottomConfirmBtnHolder
import com.vk.components.holders.DialogsHolder
import com.vk.components.holders.LoadersHolder
import com.vk.components.holders.SnackbarHolder
import com.vk.components.holders.TooltipsHolder
import com.vk.im.R
import com.syvitix.android.ui.holder.ComponentHolder

/**
 * The lambda is a factory, so every call to creator returns a new holder, and the entries keep the
 * order in which they are declared.
 */
enum class ComponentsExample(val title: Int, val creator: (parent: ViewGroup) -> ComponentHolder<*>) {
    BASE(R.string.components_base, { parent -> BaseHolder(parent) }),
    ACTIONS_POPUP(R.string.components_actions_popup, { parent -> ActionsPopupHolder(parent) }),
    TOOLTIPS(R.string.components_tooltips, { parent -> TooltipsHolder(parent) }),
    LOADERS(R.string.components_loaders, { parent -> LoadersHolder(parent) }),
    DIALOGS(R.string.components_dialogs, { parent -> DialogsHolder(parent) }),
    SNACKBAR(R.string.components_snackbar, { parent -> SnackbarHolder(parent) }),
    BOTTOM_CONFIRM_BTN(R.string.components_bottom_confirm_btn, { parent -> BottomConfirmBtnHolder(parent) })
}
