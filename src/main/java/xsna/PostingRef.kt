package xsna

import android.content.Context
import com.vk.posting.domain.PostingDomain

/** Where posting is opened from (the screen's ref and the source) and the domain that publishes. */
class PostingRef private constructor(private val refProvider: RefProvider, val source: String, private val domain: PostingDomain) {

    fun open(context: Context) = domain.openEditor(context, refProvider.getRef())

    fun keepDraft() = domain.keepDraft()

    fun close() = domain.closeEditor()

    class Builder(private val refProvider: RefProvider, private val source: String, private val domain: PostingDomain) {
        fun build() = PostingRef(refProvider, source, domain)
    }
}
