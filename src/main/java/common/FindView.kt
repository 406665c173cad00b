package common

import android.view.View

/**
 * The view with the given id below this one, typed as the caller needs; null when there is none
 * and the caller asks for a nullable type.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View?> View.findView(id: Int): T = findViewById<View>(id) as T

/** The view with the given id, with [onClick] set as its click listener. */
fun <T : View> View.findViewWithClick(id: Int, onClick: (View) -> Unit): T =
    findView<T>(id).apply { setOnClickListener(onClick) }
