package entryinfo

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.im.R

/** A dialog of what the feed knows of an entry: its kind, key and track code. */
object EntryInfo {
    fun show(activity: Activity, entry: NewsEntry) {
        val text = listOfNotNull(entry.typeKey, entry.postKey, entry.trackData?.trackCode).joinToString("\n")
        AlertDialog.Builder(activity).setTitle(R.string.discover_entry_info).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
    }
}
