package vigo.sdk;

import androidx.fragment.app.Fragment;

/**
 * A page of the perception poll: shows one question and gives the user's answer.
 */
public abstract class FeedbackFragment extends Fragment {
    abstract FeedbackResponse getResponse();
}
