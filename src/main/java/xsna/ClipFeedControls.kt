package xsna

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import android.view.View
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The activity the view is shown in. */
fun View.findActivity(): Activity {
    var c: Context? = context
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    throw IllegalStateException("The view is not in an activity")
}

/**
 * The view with the given id below this one, with this view as its click listener, wrapped by
 * [wrap] (for example a throttle).
 */
@Suppress("UNCHECKED_CAST")
fun <T : View, V> V.findWithClick(id: Int, wrap: (View.OnClickListener) -> View.OnClickListener = { it }): T
    where V : View, V : View.OnClickListener =
    (findViewById<View>(id) as T).also { it.setOnClickListener(wrap(this)) }

/** The dimension the context's theme gives the attribute, in pixels. */
fun Context.getAttrDimension(attr: Int): Float {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return TypedValue.complexToDimension(value.data, resources.displayMetrics)
}

/** A counter as it is shown: 999 as is, 1 200 as "1.2K", 3 400 000 as "3.4M". */
fun Int.toModifiedString(): String = when {
    this < 1_000 -> toString()
    this < 1_000_000 -> shortened(this / 1_000.0, "K")
    else -> shortened(this / 1_000_000.0, "M")
}

private fun shortened(value: Double, unit: String): String {
    val tenths = Math.floor(value * 10) / 10
    val text = if (tenths >= 100 || tenths == Math.floor(tenths)) tenths.toLong().toString() else String.format(Locale.US, "%.1f", tenths)
    return text + unit
}

/** A property that holds a disposable and disposes the old one when a new one (or null) is set. */
class DisposableDelegate : ReadWriteProperty<Any?, Disposable?> {
    private var value: Disposable? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): Disposable? = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Disposable?) {
        val old = this.value
        this.value = value
        if (old !== value) old?.dispose()
    }
}
