package com.vk.httpexecutor.api

/**
 * The protocol a response came over.
 */
enum class HttpProtocol {
    HTTP_1_0,
    HTTP_1_1,
    HTTP_2,
    SPDY,
    QUIC,
    UNKNOWN,
}
