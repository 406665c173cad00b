package com.vk.core.network

import okhttp3.OkHttpClient

/**
 * The app's HTTP clients, one a purpose. A client is built on first use; a caller may take its
 * builder, change it and put the result back with [updateClient].
 */
object Network {

    enum class ClientType {
        CLIENT_STAT_MEDIA,
        CLIENT_VIGO,
    }

    private val clients = HashMap<ClientType, OkHttpClient>()

    @JvmStatic
    @Synchronized
    fun client(type: ClientType): OkHttpClient = clients.getOrPut(type) { OkHttpClient() }

    @JvmStatic
    fun clientBuilder(type: ClientType): OkHttpClient.Builder = client(type).newBuilder()

    @JvmStatic
    @Synchronized
    fun updateClient(type: ClientType, builder: OkHttpClient.Builder) {
        clients[type] = builder.build()
    }
}
