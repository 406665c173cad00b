package xsna

/**
 * Where a story's upload stands: waiting for its turn, sending, done, failed or cancelled.
 */
enum class StoryUploadStatus {
    PENDING,
    UPLOADING,
    DONE,
    FAILED,
    CANCELLED;

    /** The upload will not change any more. */
    val isFinished: Boolean
        get() = this == DONE || this == FAILED || this == CANCELLED
}
