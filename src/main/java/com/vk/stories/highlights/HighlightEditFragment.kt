/*
 * Shows a title field for a story highlight and, on save, sends the trimmed title to create one,
 * or to edit the one named by narrative_id when the arguments hold it. The narrative parsed from
 * the reply goes back in the result intent, and the screen finishes. The arguments come from
 * forCreate or forEdit, which both put the owner id that save reads. One save runs at a time: a
 * new tap cancels the previous request, and destroying the fragment cancels it too.
 */
package com.vk.stories.highlights

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.dto.narratives.Narrative
import com.vk.im.R
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import xsna.ToastUtils

/**
 * Names a new highlight of the owner (narratives.create) or renames one (narratives.edit), and
 * hands the saved highlight back under RESULT_EXTRA_HIGHLIGHT.
 */
class HighlightEditFragment : BaseFragment() {
    private lateinit var titleView: EditText
    private var saving: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_highlight_edit, container, false)
        val args = requireArguments()
        // Whether narrative_id is present decides both the toolbar title here and, in save, which
        // API method is called.
        root.findViewById<Toolbar>(R.id.toolbar).setTitle(
            if (args.containsKey(NARRATIVE_ID)) R.string.highlight_edit_title else R.string.highlight_create_title
        )
        titleView = root.findViewById(R.id.highlight_title_input)
        root.findViewById<View>(R.id.highlight_save).setOnClickListener { save() }
        return root
    }

    private fun save() {
        // The title is trimmed, so one made only of spaces counts as empty and is refused with a
        // toast before any request is sent.
        val title = titleView.text.toString().trim()
        if (title.isEmpty()) {
            ToastUtils.show(R.string.highlight_title_empty)
            return
        }
        val args = requireArguments()
        // !! throws if the arguments lack an owner id; both factory methods put one.
        val ownerId = args.getParcelable<UserId>(NavigatorKeys.OWNER_ID)!!
        val request = if (args.containsKey(NARRATIVE_ID)) {
            Save("narratives.edit", ownerId, title).apply { param("narrative_id", args.getInt(NARRATIVE_ID)) }
        } else {
            Save("narratives.create", ownerId, title)
        }
        // A second tap during a save cancels the first request, so at most one result is
        // delivered.
        saving?.dispose()
        saving = request.toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ highlight ->
                finishWithResult(Activity.RESULT_OK, Intent().putExtra(RESULT_EXTRA_HIGHLIGHT, highlight))
            }, { ToastUtils.show(R.string.highlights_save_error) })
    }

    override fun onDestroy() {
        saving?.dispose()
        super.onDestroy()
    }

    /** narratives.create / narratives.edit: the saved narrative with its stories. */
    private class Save(method: String, ownerId: UserId, title: String) : ApiRequest<Narrative>(method) {
        init {
            param("owner_id", ownerId.value)
            param("title", title)
        }

        /**
         * Reads the object under "response"; if that key is missing, getJSONObject throws
         * JSONException.
         */
        override fun parseResponse(r: JSONObject): Narrative = Narrative.parse(r.getJSONObject("response"), null)
    }

    companion object {
        const val RESULT_EXTRA_HIGHLIGHT = "RESULT_EXTRA_HIGHLIGHT"
        private const val NARRATIVE_ID = "narrative_id"

        @JvmStatic
        fun forEdit(ownerId: Long, narrativeId: Int, ref: String) = Navigator(HighlightEditFragment::class.java, Bundle().apply {
            // forEdit takes the owner as a Long and wraps it in UserId, while forCreate takes a
            // UserId; both store it under the key that save reads.
            putParcelable(NavigatorKeys.OWNER_ID, UserId(ownerId))
            putInt(NARRATIVE_ID, narrativeId)
            putString(NavigatorKeys.REF, ref)
        })

        @JvmStatic
        fun forCreate(ownerId: UserId, ref: String) = Navigator(HighlightEditFragment::class.java, Bundle().apply {
            putParcelable(NavigatorKeys.OWNER_ID, ownerId)
            putString(NavigatorKeys.REF, ref)
        })
    }
}
