package xsna

import android.os.Parcelable

/**
 * Turns a screen state into a Parcelable for the saved instance state, and back.
 */
interface StateSaver<State> {
    fun save(state: State): Parcelable?

    fun restore(parcelable: Parcelable): State
}
