package xsna

import android.content.Context

/** Gives a presenter the context of its screen (null once the screen is gone). */
interface ContextProvider {
    fun getPresenterContext(): Context?
}
