package ru.pelraro.search.assistant.common.http.assistant

/**
 * What the assistant's server knows the user by: the access token sent with each request.
 */
class Credentials(val token: String)
