package vigo.sdk;

import android.net.Uri;

/**
 * The user's answer to one perception poll question, as request parameters.
 */
public abstract class FeedbackResponse {
    String questionId;

    void fillParams(Uri.Builder builder) {
        if (questionId != null) {
            builder.appendQueryParameter("question", questionId);
        }
        builder.appendQueryParameter("answer", getAnswer());
    }

    abstract String getAnswer();
}
