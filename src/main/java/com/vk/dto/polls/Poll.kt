package com.vk.dto.polls

import org.json.JSONObject

/**
 * A poll as polls.getById gives it: the question, its answers with their votes, and the answers
 * the viewer chose (empty until the viewer votes).
 */
class Poll(
    val id: Int,
    val ownerId: Long,
    val question: String,
    val answers: List<PollAnswer>,
    val votes: Int,
    val userAnswers: List<Long>,
    val isMultiple: Boolean,
    val canVote: Boolean,
) {
    val isVoted: Boolean
        get() = userAnswers.isNotEmpty()

    companion object {
        @JvmStatic
        fun parse(json: JSONObject): Poll {
            val answers = ArrayList<PollAnswer>()
            json.optJSONArray("answers")?.let {
                for (i in 0 until it.length()) {
                    val a = it.getJSONObject(i)
                    answers.add(PollAnswer(a.getLong("id"), a.optString("text"), a.optInt("votes"), a.optDouble("rate", 0.0).toFloat()))
                }
            }
            val userAnswers = ArrayList<Long>()
            json.optJSONArray("answer_ids")?.let {
                for (i in 0 until it.length()) userAnswers.add(it.getLong(i))
            }
            return Poll(
                json.getInt("id"),
                json.getLong("owner_id"),
                json.optString("question"),
                answers,
                json.optInt("votes"),
                userAnswers,
                json.optBoolean("multiple"),
                json.optBoolean("can_vote", true),
            )
        }
    }
}

/** One answer of a poll: its text, how many voted for it and their share in percent. */
class PollAnswer(val id: Long, val text: String, val votes: Int, val rate: Float)
