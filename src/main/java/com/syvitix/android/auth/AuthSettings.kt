package com.syvitix.android.auth

import xsna.HintsComponent

/** The signed-in user's settings: the one-time hints still to show. */
class AuthSettings private constructor() {
    val hints: HintsComponent.Hints? get() = HintsComponent.get().hintsManager()

    companion object {
        private val instance = AuthSettings()

        @JvmStatic
        fun current(): AuthSettings = instance
    }
}
