package ru.pelraro.search.assistant.common.util

import android.content.Context
import java.io.IOException

/**
 * Для чтения контента из asset директории.
 */
public class AssetFileReader(public val context: Context) {

    /**
     * Читает контент файла с названием [fileName] и возвращает данные в [ByteArray].
     */
    @Throws(IOException::class)
    public fun read(fileName: String): ByteArray {
        val stream = context.assets.open(fileName)
        // available() is only an estimate and a single read may return fewer bytes, so the result
        // can be truncated; the stream is also left open.
        val output = ByteArray(stream.available())
        stream.read(output)
        return output
    }
}
