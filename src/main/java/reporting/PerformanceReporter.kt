package reporting

import android.util.Log

/**
 * A reporter of one kind of performance measurement, with measuring points [P] and spans [S].
 * Every report becomes an event under its key; a reporter sends only the keys it enables, and
 * by default it enables none.
 */
interface PerformanceReporter<P : Enum<P>, S : Enum<S>> {
    fun isEnabled(key: String): Boolean = false

    fun addEvent(key: String, value: String) {
        if (isEnabled(key)) Log.d("PerformanceReporter", "$key: $value")
    }

    fun putAttribute(key: String, value: String) {
        addEvent(key, "attribute=$value")
    }

    fun logValue(key: String, value: Any?) {
        addEvent(key, "value=$value")
    }

    fun beginSection(key: String) {
        addEvent(key, "section")
    }

    fun reportPoint(point: P, key: String, value: Any?) {
        addEvent(key, "point ${point.name}=$value")
    }

    fun reportSpanStart(span: S, key: String, value: Any?) {
        addEvent(key, "span ${span.name} start=$value")
    }

    fun reportSpanEnd(span: S, key: String, value: Any?) {
        addEvent(key, "span ${span.name} end=$value")
    }
}
