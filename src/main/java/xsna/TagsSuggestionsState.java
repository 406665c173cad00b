package xsna;

/**
 * State of the tag suggestions pager: IDLE takes answers, IN_PROGRESS means an answer is being
 * sent and the buttons wait for it.
 */
public enum TagsSuggestionsState {
    IDLE,
    IN_PROGRESS
}
