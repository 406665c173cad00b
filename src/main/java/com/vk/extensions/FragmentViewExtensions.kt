package com.vk.extensions

import android.view.View
import androidx.fragment.app.Fragment
import com.vk.core.snackbar.VkSnackbar

/**
 * The view with the given id below this one, of the type the caller expects; throws when there
 * is none.
 */
fun <T : View> View.findView(id: Int): T =
    findViewById<T>(id) ?: throw IllegalStateException("No view with id ${resources.getResourceName(id)}")

/**
 * Shows the snackbar over this screen, when the screen is still shown.
 */
fun Fragment.showSnackbar(builder: VkSnackbar.Builder): VkSnackbar? = if (isAdded) builder.show() else null

/** As findView, and a click on the view found goes to [onClick]. */
fun <T : View> View.findView(id: Int, onClick: (View) -> Unit): T =
    findView<T>(id).also { it.setOnClickListener(onClick) }
