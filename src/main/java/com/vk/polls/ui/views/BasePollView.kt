package com.vk.polls.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.DevicePerformanceInfo
import com.vk.dto.polls.Poll
import com.vk.im.R
import com.vk.polls.presenter.PollVoteController

/**
 * A poll: its question and answers. Until the viewer votes, tapping an answer votes for it (in a
 * poll with several answers allowed, taps choose answers and the vote button sends them); after
 * the vote each answer shows its share and the poll its total votes.
 */
abstract class BasePollView : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    abstract var pollVoteController: PollVoteController
    abstract val currentPoll: Poll?

    protected var poll: Poll? = null
        private set

    private val chosen = LinkedHashSet<Long>()
    private val questionView = TextView(context).apply { id = R.id.poll_question }
    private val answersView = LinearLayout(context).apply { orientation = VERTICAL }
    private val votesView = TextView(context).apply { id = R.id.poll_votes }
    private val voteButton = Button(context).apply {
        id = R.id.poll_vote
        setText(R.string.poll_vote)
        setOnClickListener { poll?.let { pollVoteController.vote(it, chosen.toList()) } }
    }
    private val errorView = TextView(context).apply { id = R.id.poll_error; visibility = View.GONE }
    private val progressView = ProgressBar(context).apply { visibility = View.GONE }

    init {
        orientation = VERTICAL
        listOf(questionView, answersView, votesView, voteButton, errorView, progressView).forEach { addView(it) }
    }

    fun showLoading() {
        errorView.visibility = View.GONE
        progressView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressView.visibility = View.GONE
    }

    /** Shows the API's message for an API error, else the error's own message. */
    fun handleError(throwable: Throwable) {
        errorView.text = (throwable as? VKApiExecutionException)?.errorMsg ?: throwable.message ?: throwable.javaClass.simpleName
        errorView.visibility = View.VISIBLE
    }

    /** Binds the poll; the answers' shares fade in only when [animate] and the device can afford it. */
    fun updatePoll(poll: Poll?, animate: Boolean) {
        this.poll = poll
        chosen.clear()
        answersView.removeAllViews()
        if (poll == null) return
        questionView.text = poll.question
        val votable = !poll.isVoted && poll.canVote
        for (answer in poll.answers) {
            val view = TextView(context)
            view.text = if (votable) answer.text else context.getString(R.string.poll_answer_result, answer.text, Math.round(answer.rate))
            view.isSelected = answer.id in poll.userAnswers
            if (votable) {
                view.setOnClickListener {
                    if (!poll.isMultiple) {
                        pollVoteController.vote(poll, listOf(answer.id))
                    } else {
                        if (!chosen.remove(answer.id)) chosen.add(answer.id)
                        view.isSelected = answer.id in chosen
                        voteButton.isEnabled = chosen.isNotEmpty()
                    }
                }
            } else if (animate && DevicePerformanceInfo.instance.canAnimate) {
                view.alpha = 0f
                view.animate().alpha(1f).start()
            }
            answersView.addView(view)
        }
        votesView.text = context.resources.getQuantityString(R.plurals.poll_votes, poll.votes, poll.votes)
        voteButton.visibility = if (votable && poll.isMultiple) View.VISIBLE else View.GONE
        voteButton.isEnabled = false
    }
}
