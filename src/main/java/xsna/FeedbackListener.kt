package xsna

/** Receives the reactions that group call members show and take back. */
interface FeedbackListener {
    fun onFeedbackAdded(feedback: List<Feedback>)
    fun onFeedbackRemoved(feedback: List<Feedback>)
}
