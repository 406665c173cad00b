package xsna

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes

/** An MVI view that reads its layout through [root] and draws the parts of a state with observe and bind. */
abstract class BaseMviView<S : Any, A : Any>(
    context: Context,
    publisher: (A) -> Unit,
    @LayoutRes layoutId: Int,
) : MviBaseView<S, A>(context, publisher, layoutId) {

    val root: View get() = root()

    /** Runs [block] with this part of the state when the state has it. */
    @JvmName("observePart")
    fun <T : Any> T?.observe(block: (T) -> Unit) = observe(this, block)

    /** Draws this value of the state with [block] when it is there. */
    @JvmName("bindPart")
    fun <T : Any> T?.bind(block: (T) -> Unit) = observe(this, block)
}

/** The list adapter of the vmoji character screen: a holder registered for each item class. */
typealias MultiAdapter = ViewTypeAdapter

/** The scroll listener that tells [listener] where the list is. */
fun ScrollHelper(listener: PaginationCallback) = PaginationScrollListener(listener)

/** This colour with the given alpha (0..255). */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or (alpha.coerceIn(0, 255) shl 24)
