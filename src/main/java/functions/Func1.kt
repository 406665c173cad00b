package functions

/** A function of one argument. */
fun interface Func1<R, T> {
    fun invoke(t: T): R
}
