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

    /** Told once the keyboard is hidden. */
    interface Listener {
        fun onKeyboardHidden()
    }

    private val observers = CopyOnWriteArrayList<Observer>()

    private val listeners = CopyOnWriteArrayList<Listener>()

    private var keyboardHeight = 0

    @JvmStatic
    fun isKeyboardOpen(): Boolean = keyboardHeight > 0

    @JvmStatic
    fun isKeyboardVisible(): Boolean = isKeyboardOpen()

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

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
            listeners.forEach { it.onKeyboardHidden() }
        }
    }
}
