/*
 * Builds the editor's form in code: a vertical column with the question field, the answers field
 * and the done button. On done it checks the input and returns it to the calling activity. The
 * owner id and ref that the builder supplies are passed back unchanged.
 */
package com.vk.poll.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.navigation.Navigator

/**
 * Poll editor: a question and its answers (one a line). Done hands them back to the caller as the
 * activity result (extras "owner_id", "ref", "question", "answers"); a question without answers
 * is refused with an error on the field.
 */
class PollEditorFragment : BaseFragment() {

    private lateinit var question: EditText
    private lateinit var answers: EditText

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        question = EditText(context).apply { setHint(R.string.poll_editor_question_hint) }
        answers = EditText(context).apply { setHint(R.string.poll_editor_answers_hint) }
        val done = Button(context).apply {
            setText(R.string.poll_editor_done)
            setOnClickListener { done() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(question)
            addView(answers)
            addView(done)
        }
    }

    private fun done() {
        val text = question.text.toString().trim()
        // One answer per line, each trimmed, with blank lines dropped. The lines " Yes ", "" and "
        // No" give [Yes, No].
        val options = answers.text.toString().lines().map { it.trim() }.filter { it.isNotEmpty() }
        // The question is checked first, so when both fields are empty only the question shows an
        // error.
        if (text.isEmpty()) {
            question.error = getString(R.string.poll_editor_error_question)
            return
        }
        if (options.isEmpty()) {
            answers.error = getString(R.string.poll_editor_error_answers)
            return
        }
        // Without arguments, the owner id comes back as 0 and the ref as null.
        val args = arguments ?: Bundle()
        val data = Intent()
            .putExtra(KEY_OWNER_ID, args.getLong(KEY_OWNER_ID))
            .putExtra(KEY_REF, args.getString(KEY_REF))
            .putExtra(KEY_QUESTION, text)
            .putStringArrayListExtra(KEY_ANSWERS, ArrayList(options))
        // Once the fragment is detached there is no activity, so nothing is returned.
        val activity = activity ?: return
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    class Builder private constructor() : Navigator(PollEditorFragment::class.java) {
        companion object {
            @JvmStatic
            fun create(ownerId: Long, ref: String): Builder = Builder().apply {
                args.putLong(KEY_OWNER_ID, ownerId)
                args.putString(KEY_REF, ref)
            }
        }
    }

    companion object {
        const val KEY_OWNER_ID = "owner_id"
        const val KEY_REF = "ref"
        const val KEY_QUESTION = "question"
        const val KEY_ANSWERS = "answers"
    }
}
