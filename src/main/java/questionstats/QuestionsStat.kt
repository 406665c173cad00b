package questionstats

import com.vk.dto.common.id.UserId
import com.vk.log.L
import com.vk.stat.scheme.SchemeStat

/** The questions' events, with the page they happened on. */
object QuestionsStat {
    fun track(type: SchemeStat.TypeQuestionItem.Type, ownerId: UserId) {
        L.d("questions", SchemeStat.TypeQuestionItem(type, ownerId.value))
    }
}
