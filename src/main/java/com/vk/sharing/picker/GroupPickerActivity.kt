/*
 * Shows the communities the user manages, loaded by a nested request, and returns the tapped one
 * as the activity result before finishing. onCreate starts the load. The running subscription is
 * held in one Disposable, which load replaces and onDestroy disposes. A single message view shows
 * either the empty state or the error state, and the error state reloads on tap. The inner adapter
 * calls back into the activity when a row is clicked.
 */
package com.vk.sharing.picker

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import xsna.R

/**
 * Picks one of the communities the user manages (groups.get with filter=admin): the picked one
 * goes back in the result as "group_id" (the community's id) and "group_name".
 */
open class GroupPickerActivity : AppCompatActivity() {
    class Group(val id: Long, val name: String)

    private val adapter = GroupsAdapter()
    /**
     * The load in progress. It is disposed before a new load starts and when the activity is
     * destroyed, so a late result does not touch a destroyed screen.
     */
    private var loading: Disposable? = null
    private lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sharing_group_picker)
        findViewById<RecyclerView>(R.id.sharing_group_picker_list).apply {
            layoutManager = LinearLayoutManager(this@GroupPickerActivity)
            adapter = this@GroupPickerActivity.adapter
        }
        message = findViewById(R.id.sharing_group_picker_message)
        load()
    }

    private fun load() {
        // A retry tap calls load again, so the earlier subscription is dropped first to keep only
        // one running.
        loading?.dispose()
        // The message is hidden while loading, and the callbacks below decide again whether to
        // show it.
        message.visibility = View.GONE
        loading = GroupsGetAdmin().toUiObservable().subscribe(
            { groups ->
                adapter.setItems(groups)
                // Passing 0 to showMessage means no message.
                showMessage(if (groups.isEmpty()) R.string.sharing_group_picker_empty else 0)
            },
            { showMessage(R.string.sharing_group_picker_error) }
        )
    }

    private fun showMessage(text: Int) {
        // 0 hides the view and removes any retry listener left over from an earlier error.
        if (text == 0) {
            message.visibility = View.GONE
            message.setOnClickListener(null)
        } else {
            message.setText(text)
            message.visibility = View.VISIBLE
            // After an error a tap loads again.
            message.setOnClickListener(if (text == R.string.sharing_group_picker_error) View.OnClickListener { load() } else null)
        }
    }

    private fun onGroupPicked(group: Group) {
        // The caller reads the id as a Long and the name as a String, under the companion keys.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_GROUP_ID, group.id).putExtra(EXTRA_GROUP_NAME, group.name))
        finish()
    }

    override fun onDestroy() {
        // Disposing before super stops a pending callback from updating views during teardown.
        loading?.dispose()
        super.onDestroy()
    }

    private inner class GroupsAdapter : RecyclerView.Adapter<GroupHolder>() {
        private var items: List<Group> = emptyList()

        /**
         * Replaces the whole list and redraws every row, with no diffing.
         */
        fun setItems(groups: List<Group>) {
            items = groups
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder =
            GroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.sharing_group_picker_item, parent, false) as TextView)

        override fun onBindViewHolder(holder: GroupHolder, position: Int) {
            val group = items[position]
            holder.name.text = group.name
            // The listener is set on every bind and captures the group at this position, so a
            // recycled holder always opens its current group.
            holder.name.setOnClickListener { onGroupPicked(group) }
        }
    }

    private class GroupHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    private class GroupsGetAdmin : ApiRequest<List<Group>>("groups.get") {
        init {
            param("filter", "admin")
            param("extended", true)
        }

        override fun parse(r: JSONObject): List<Group> {
            val items = r.getJSONObject("response").getJSONArray("items")
            // Makes one Group per item, in response order. A missing name becomes an empty string
            // through optString.
            return (0 until items.length()).map {
                val item = items.getJSONObject(it)
                Group(item.getLong("id"), item.optString("name"))
            }
        }
    }

    companion object {
        /**
         * These are the result extra keys the caller reads after RESULT_OK.
         */
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_GROUP_NAME = "group_name"
    }
}
