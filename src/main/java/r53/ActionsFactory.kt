/*
 * Each create call returns a new ActionsHandler with its own results stream.
 */
package r53

object ActionsFactory {
    fun create(): ActionsHandler = ActionsHandler()
}
