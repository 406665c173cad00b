package vigo.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a perception poll, as the config gives it: its id, its text, the answers to
 * choose from and whether only one of them may be chosen (type "single").
 */
final class Question {
    final String id;
    final String text;
    final String type;
    final String[] answers;

    Question(JSONObject json) throws JSONException {
        id = json.getString("id");
        text = json.optString("text", "");
        type = json.optString("type", "multiple");
        JSONArray items = json.optJSONArray("answers");
        answers = new String[items == null ? 0 : items.length()];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = items.getString(i);
        }
    }

    boolean isSingle() {
        return "single".equals(type);
    }

    JSONObject toJson() throws JSONException {
        JSONArray items = new JSONArray();
        for (String answer : answers) {
            items.put(answer);
        }
        return new JSONObject().put("id", id).put("text", text).put("type", type).put("answers", items);
    }

    /**
     * A saved list back as questions; a broken entry is skipped, and a null one (a scenario id the
     * config had no question for) stays null.
     */
    static List<Question> stringToList(String value) {
        List<Question> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                try {
                    list.add(item == null ? null : new Question(item));
                } catch (JSONException ignored) {
                }
            }
        } catch (JSONException e) {
            Log.d("vigo.Question", "bad saved questions %s", e.getMessage());
        }
        return list;
    }

    static String listToString(List<Question> questions) {
        JSONArray array = new JSONArray();
        if (questions != null) {
            for (Question question : questions) {
                try {
                    array.put(question == null ? JSONObject.NULL : question.toJson());
                } catch (JSONException ignored) {
                }
            }
        }
        return array.toString();
    }
}
