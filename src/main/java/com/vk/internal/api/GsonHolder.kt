package com.vk.internal.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The one Gson that reads and writes the API's generated models. */
class GsonHolder {
    companion object {
        val gson: Gson by lazy { GsonBuilder().create() }
    }
}
