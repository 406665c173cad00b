/*
 * Models an operation's outcome as either Success holding a value or Error holding an Exception,
 * so callers can chain steps without try/catch. map and safeMap run a transform on success and
 * turn a thrown exception into Error, while an existing Error passes through unchanged. mapError
 * rewrites only the exception, and doOnError runs a side effect and returns the same instance.
 * either folds both cases into one value, and getValueOrThrow rethrows the stored exception.
 */
package ru.pelraro.search.assistant.common.util

public sealed class Result<out R> {
    public data class Success<out R>(val value: R) : Result<R>()
    public data class Error(val exception: Exception) : Result<Nothing>()

    public val isSuccess: Boolean
        get() = this is Success

    public val isError: Boolean
        get() = this is Error


    /**
     * Exactly one callback runs, chosen by the case, and its result is returned as Any.
     */
    public inline fun either(onError: (Exception) -> Any, onSuccess: (R) -> Any): Any {
        return when (this) {
            is Error -> onError(exception)
            is Success -> onSuccess(value)
        }
    }

    /**
     * The Error is rebuilt so that it fits Result<V>; for example, Success(2).map { it / 0 }
     * returns Error(ArithmeticException).
     */
    public inline fun <V> map(transform: (R) -> V): Result<V> {
        return when (this) {
            is Error -> Error(exception)
            is Success -> try {
                Success(transform(value))
            } catch (e: Exception) {
                Error(e)
            }
        }
    }

    /**
     * Also turns any exception that escapes map into Error.
     */
    public inline fun <V> safeMap(transform: (R) -> V): Result<V> {
        return try {
            map(transform)
        } catch (e: Exception) {
            Error(e)
        }
    }

    /**
     * A Success is rebuilt with the same value, and transform is not called.
     */
    public fun mapError(transform: (Exception) -> Exception): Result<R> {
        return when (this) {
            is Error -> Error(transform(exception))
            is Success -> Success(value)
        }
    }

    /**
     * Returns this unchanged, so it can sit in the middle of a chain.
     */
    public inline fun doOnError(onError: (Throwable) -> Unit): Result<R> {
        when (this) {
            is Error -> onError(exception)
            is Success -> Unit
        }
        return this
    }


    /**
     * Throws the stored exception itself rather than a wrapper.
     */
    @Throws(Exception::class)
    public inline fun getValueOrThrow(): R =
        when (this) {
            is Error -> throw exception
            is Success -> value
        }
}
