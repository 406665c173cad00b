package com.vk.polls.presenter

import com.vk.dto.polls.Poll

/** Votes in a poll for the given answers. */
interface PollVoteController {
    fun vote(poll: Poll, answerIds: List<Long>)
}
