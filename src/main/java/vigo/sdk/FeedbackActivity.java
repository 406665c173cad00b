/*
 * Runs the poll one page at a time. onCreate looks up the session in the shared config.bootstraps
 * map and copies the scenario's non-null questions. After that, the next button calls answer,
 * which reads the page fragment's response, stamps it with the current question id, sends it, and
 * either shows the next page or finishes. index is the only position state, and it survives
 * recreation through the saved bundle.
 */
package vigo.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The perception poll shown after a view: the questions of the scenario given in "scenarioId",
 * one page each; each answer is sent for the session given in "bootstrapId" as the user moves on.
 * The session is let go once the poll is closed.
 */
public class FeedbackActivity extends FragmentActivity {

    /**
     * answer uses this tag to find the current page, so every page must be added under it.
     */
    private static final String PAGE_TAG = "vigo_feedback_page";

    private final List<Question> questions = new ArrayList<>();
    private VigoSession session;
    private int bootstrapId;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bootstrapId = getIntent().getIntExtra("bootstrapId", -1);
        String scenarioId = getIntent().getStringExtra("scenarioId");
        // config.bootstraps is shared with other code, so it is read under its own lock, the same
        // one onDestroy takes when it removes the entry.
        synchronized (config.bootstraps) {
            session = config.bootstraps.get(bootstrapId);
        }
        VigoUserPerceptionConfig perception = VigoUserPerceptionConfig.latest;
        // Null entries in the scenario are dropped in the loop below, so questions.get(index)
        // never yields null.
        List<Question> scenario = perception == null || scenarioId == null ? null : perception.scenarios.get(scenarioId);
        if (scenario != null) {
            for (Question question : scenario) {
                if (question != null) {
                    questions.add(question);
                }
            }
        }
        // With no session or no questions there is nothing to ask; finish leads to onDestroy,
        // which also removes the session entry.
        if (session == null || questions.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.vigo_activity_feedback);
        index = savedInstanceState != null ? savedInstanceState.getInt("index", 0) : 0;
        ((Button) findViewById(R.id.vigo_feedback_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        // After recreation the fragment manager brings back the page by itself, so only the
        // question text is set again and no second page is added.
        showQuestion(savedInstanceState == null);
    }

    private void showQuestion(boolean newPage) {
        Question question = questions.get(index);
        ((TextView) findViewById(R.id.vigo_feedback_question)).setText(question.text);
        if (newPage) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vigo_feedback_container, SelectAnswersFragment.newInstance(question.answers.clone(), question.isSingle()), PAGE_TAG)
                    .commitNow();
        }
    }

    void answer() {
        Fragment page = getSupportFragmentManager().findFragmentByTag(PAGE_TAG);
        if (!(page instanceof FeedbackFragment)) {
            return;
        }
        FeedbackResponse response = ((FeedbackFragment) page).getResponse();
        response.questionId = questions.get(index).id;
        session.sendUserPerception(response);
        // The index is incremented before the test: with 3 questions, answering index 2 makes it 3
        // and the poll finishes.
        if (++index < questions.size()) {
            showQuestion(true);
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real close releases the session; a configuration change keeps it for the
        // recreated activity.
        if (isFinishing()) {
            synchronized (config.bootstraps) {
                config.bootstraps.remove(bootstrapId);
            }
        }
    }
}
