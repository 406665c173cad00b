package either

/**
 * One of two values: a [Left] or a [Right], never both.
 */
sealed class Either<out L, out R> {

    data class Left<out L>(val value: L) : Either<L, Nothing>()

    data class Right<out R>(val value: R) : Either<Nothing, R>()

    fun leftOrNull(): L? = (this as? Left)?.value

    fun rightOrNull(): R? = (this as? Right)?.value
}

fun <L> left(value: L): Either<L, Nothing> = Either.Left(value)

fun <R> right(value: R): Either<Nothing, R> = Either.Right(value)
