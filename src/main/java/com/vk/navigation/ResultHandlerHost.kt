package com.vk.navigation

/** An activity that hands its results on to the [ResultHandler]s added to it. */
interface ResultHandlerHost {
    fun addResultHandler(handler: ResultHandler)

    fun removeResultHandler(handler: ResultHandler)
}
