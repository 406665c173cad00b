package com.vk.internal.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The one Gson that reads and writes the API's generated models. */
class GsonHolder {
    fun gson(): Gson = gson

    companion object {
        val gson: Gson by lazy { GsonBuilder().create() }

        /** The holder, for the callers that ask it for its Gson. */
        val instance = GsonHolder()
    }
}
