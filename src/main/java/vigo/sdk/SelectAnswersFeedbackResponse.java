package vigo.sdk;

import java.util.List;

/**
 * Which answers were checked, in the order they were offered: "1" for checked, "0" for not, e.g.
 * "010" when only the second of three was checked.
 */
final class SelectAnswersFeedbackResponse extends FeedbackResponse {
    final List<Boolean> checked;

    SelectAnswersFeedbackResponse(List<Boolean> checked) {
        this.checked = checked;
    }

    @Override
    String getAnswer() {
        StringBuilder sb = new StringBuilder(checked.size());
        for (Boolean isChecked : checked) {
            sb.append(Boolean.TRUE.equals(isChecked) ? '1' : '0');
        }
        return sb.toString();
    }
}
