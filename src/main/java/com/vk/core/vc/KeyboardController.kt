package com.vk.core.vc

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps whether the soft keyboard is open and tells the observers when that changes. The window
 * that sees the keyboard's insets reports them through onKeyboardChanged.
 */
object KeyboardController {

    interface Observer {
        fun onKeyboardOpened(keyboardHeight: Int)

        fun onKeyboardClosed()
    }

    private val observers = CopyOnWriteArrayList<Observer>()

    private var keyboardHeight = 0

    @JvmStatic
    fun isKeyboardOpen(): Boolean = keyboardHeight > 0

    @JvmStatic
    fun addObserver(observer: Observer) {
        observers.addIfAbsent(observer)
    }

    @JvmStatic
    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    /**
     * Observers hear only of changes: the keyboard opening, its height changing, or it closing.
     */
    @JvmStatic
    fun onKeyboardChanged(height: Int) {
        val newHeight = height.coerceAtLeast(0)
        if (newHeight == keyboardHeight) return
        keyboardHeight = newHeight
        if (newHeight > 0) {
            observers.forEach { it.onKeyboardOpened(newHeight) }
        } else {
            observers.forEach { it.onKeyboardClosed() }
        }
    }
}
