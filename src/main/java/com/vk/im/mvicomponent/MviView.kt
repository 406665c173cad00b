package com.vk.im.mvicomponent

/**
 * The view side of an MVI component: it draws the view state it is given and sends the user's
 * wishes to the listener.
 */
interface MviView<ViewState : Any, Wish : Any> {
    var wishListener: ((Wish) -> Unit)?

    fun render(state: ViewState)

    fun destroy() {}
}
