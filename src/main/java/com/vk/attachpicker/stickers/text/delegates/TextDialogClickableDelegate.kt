/*
 * Connects a text-sticker dialog's story edit text to mention and hashtag suggestion views, and
 * caps how many of each can be added using limits worked out once in init from the dialog's
 * sticker counter. Typing reaches mentionWatcher through the text listener, and collapsed caret
 * moves reach both mentionWatcher and hashtagDelegate through onSelectionChanged. Query callbacks
 * and the hashtag stream then pick which suggestion control to show. Before each insertion,
 * mentionCount and hashtagCount are recounted from the text and compared with maxMentions and
 * maxHashtags. The hashtag subscription created in init stays active until dispose is called.
 */
package com.vk.attachpicker.stickers.text.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.rd.PageIndicatorView
import com.vk.attachpicker.stickers.StickerCounter
import com.vk.attachpicker.stickers.text.TextStickerDialog
import com.vk.attachpicker.widget.ColorSelectorView
import com.vk.common.view.SelectionChangeEditText
import com.vk.dto.stories.model.StickerType
import com.vk.mentions.MentionCallbacks
import com.vk.mentions.MentionCountListener
import com.vk.mentions.MentionEntry
import com.vk.mentions.MentionParser
import com.vk.mentions.MentionProfile
import com.vk.mentions.MentionSelectionListener
import com.vk.mentions.MentionSpan
import com.vk.mentions.MentionSuggestionsPresenter
import com.vk.mentions.MentionTextWatcher
import com.vk.stories.clickable.StickerLimits
import com.vk.stories.clickable.StoryMentionSpan
import com.vk.stories.clickable.models.MentionItem
import com.vk.stories.views.CreateStoryEditText
import io.reactivex.a.b.a_2
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit
import kotlin.math.max

class TextDialogClickableDelegate(textStickerDialog: TextStickerDialog) : StickerSpanProvider, SelectionChangeEditText.SelectionListener, MentionCallbacks, MentionSelectionListener<StoryMentionSpan>,
        MentionCountListener, Disposable {

    private val dialog: TextStickerDialog = textStickerDialog
    private val editText: CreateStoryEditText = dialog.a()
    private val counter: StickerCounter = dialog.d()
    private val colorSelector: ColorSelectorView = dialog.b()
    private val pageIndicator: PageIndicatorView = dialog.c()

    private val mentionWatcher = MentionTextWatcher(this.editText, this, this)
    private val mentionSuggestions = MentionSuggestionsPresenter(this)
    private val hashtagDelegate = HashtagDelegate(this.editText, this)

    /**
     * Seeded from the mentions parsed out of the initial text, filled with "@..." strings by
     * insertMention, and handed to MentionParser.a in refreshMentions.
     */
    private val mentionsById = HashMap<Int, String>()
    private var mentionIds = HashSet<Int>()

    /**
     * Fixed in init; either can be zero or negative when the counter already exceeds the limit,
     * and then nothing of that type can be added.
     */
    private val maxMentions: Int
    private val maxHashtags: Int

    private var mentionCount = 0
    private var hashtagCount = 0

    private var searchSubscription: Disposable? = null

    private enum class UiControl {
        MENTION, HASHTAG
    }

    init {
        editText.addTextChangedListener(mentionWatcher)

        val mentions = MentionParser.b(editText.text)
        mentions?.forEach {
            mentionsById[it.f()] = it.g()
        }
        // Counter entries not found in this text use up the budget. For example, if
        // StickerLimits.a(MENTION) is 5, counter.b() is 3 and the text holds 2 mention ids, then
        // countedMentions is 1 and maxMentions is 4.
        val countedMentions = max(counter.b() - mentionsById.size, 0)
        val countedHashtags = max(counter.a() - hashtagDelegate.c(), 0)
        maxMentions = StickerLimits.a(StickerType.MENTION) - countedMentions
        maxHashtags = StickerLimits.a(StickerType.HASHTAG) - countedHashtags

        // Reuses the list parsed above so the text is not parsed a second time.
        updateMentionCount(mentions = mentions)
        updateHashtagCount()

        mentionSuggestions.d()

        editText.setSelectionChangeListener(this)

        // The resulting Disposable is kept so that dispose and isDisposed can act on this
        // subscription.
        searchSubscription = hashtagDelegate.b()
                .i(200, TimeUnit.MILLISECONDS)
                .j {
                    if (it.isEmpty()) {
                        updateHashtagCount()
                    }
                    // Once the hashtag budget is full, the mapped value is built from an empty
                    // string instead of the typed text.
                    return@j if (canAddHashtag()) StickerLimits.a(it.toString()) else StickerLimits.a("")
                }
                .a(a_2.a())
                .f { result ->
                    if (result.a().isNotEmpty()) {
                        showControl(UiControl.HASHTAG)
                    }

                    // Runs for every emitted result, whether it is empty or not.
                    dialog.e()

                    hashtagDelegate.a()?.a(result, arrayOf(colorSelector, pageIndicator))
                }
    }

    override val spanClass = StoryMentionSpan::class.java
    /**
     * -1 is used as the span id when none is given.
     */
    override val defaultSpanId: Int? = -1

    override fun onProfileSelected(profile: MentionProfile) {
        insertMention(profile)
    }

    override fun onHashtagSelected(item: MentionItem, position: Int) {
        insertHashtag(item.a())

        // The space goes at the very end of the text, not at the caret, and is added even if
        // canAddHashtag turned the insertion down.
        val text = editText.text
        text.insert(text.length, " ")
    }

    fun createMentionView(parent: ViewGroup): View {
        return mentionSuggestions.a(parent)
    }

    fun createHashtagView(parent: ViewGroup): View {
        return hashtagDelegate.a(parent)
    }

    fun refreshMentions(editText: EditText) {
        val text = editText.editableText
        // Uses the editable text of the EditText passed in, not the editText field.
        MentionParser.a(text, mentionsById)

        if (canAddHashtag()) {
            hashtagDelegate.a(hashtagCount, maxHashtags)
        }
    }

    private fun insertMention(profile: MentionProfile, start: Int? = null, end: Int? = null) {
        // The string is built before the limit check, but it is stored and inserted only if a
        // mention can still be added.
        val mentionToInsert = "@" + MentionParser.a(profile)

        if (canAddMention()) {
            // Detach the selection listener while the text is being modified
            editText.setSelectionChangeListener(null)
            mentionWatcher.a(profile.a(), mentionToInsert, true, start, end)
            editText.setSelectionChangeListener(this)
            mentionSuggestions.b()
            mentionsById[profile.a()] = mentionToInsert
            // Recounts by parsing the text again, so the new mention is counted only if it is
            // actually present in the text.
            updateMentionCount()
        }
    }

    private fun insertHashtag(hashtag: String, start: Int? = null, end: Int? = null) {
        if (canAddHashtag()) {
            // Detached for the same reason as in insertMention, so the insertion's own caret
            // changes do not call back into onSelectionChanged.
            editText.setSelectionChangeListener(null)
            hashtagDelegate.a(hashtag, start, end)
            editText.setSelectionChangeListener(this)
            updateHashtagCount()
        }
    }

    /**
     * Each branch acts on the opposite component: MENTION calls into hashtagDelegate and HASHTAG
     * calls into mentionSuggestions.
     */
    private fun showControl(gui: UiControl) = when (gui) {
        UiControl.MENTION -> hashtagDelegate.a()?.a()
        UiControl.HASHTAG -> mentionSuggestions.b()
    }

    override fun isDisposed(): Boolean {
        // Returns false when no subscription exists.
        return searchSubscription?.isDisposed() ?: false
    }

    override fun dispose() {
        searchSubscription?.dispose()
    }

    override fun onQueryChanged(query: String) {
        // An empty query triggers a recount first, so a mention that was deleted frees its slot
        // before canAddMention is checked.
        if (query.isEmpty()) {
            updateMentionCount()
        }

        if (canAddMention()) {
            showControl(UiControl.MENTION)
            mentionSuggestions.a(query)
        } else {
            mentionSuggestions.b()
        }
    }

    private fun canAddMention(): Boolean {
        // Strict comparison: with maxMentions 4 and mentionCount 4, no further mention is allowed.
        return mentionCount < maxMentions
    }

    private fun canAddHashtag(): Boolean {
        return hashtagCount < maxHashtags
    }

    private fun updateMentionCount(mentions: List<MentionEntry>? = null) {
        mentionCount = countMentions(mentions ?: MentionParser.b(editText.text))
    }

    private fun countMentions(mentions: List<MentionEntry>?): Int {
        // Ids already in mentionIds count once; each other distinct id adds one. For example, with
        // mentionIds {5} and entries with ids 5, 5 and 7, the result is 2.
        var mentionCount = mentionIds.size

        mentions?.asSequence()
                ?.map { it.f() }
                ?.toSet()
                ?.forEach { if (!mentionIds.contains(it)) mentionCount++ }

        return mentionCount
    }

    private fun updateHashtagCount() {
        hashtagCount = hashtagDelegate.c()
    }

    private fun handleSelectedText(text: CharSequence, selection: SelectionRange) {
        // a() and b() are the start and end bounds of the subsequence. onSelectionChanged has
        // already checked that b() does not exceed the text length.
        val selectedText = text.subSequence(selection.a(), selection.b())

        if (hashtagDelegate.a(selectedText)) {
            // The selected range is replaced only when hashtagDelegate.a accepts the selected
            // text.
            insertHashtag(selectedText.toString(), selection.a(), selection.b())
        }
    }

    override fun onSelectionChanged(start: SelectionRange?, end: SelectionRange?) {
        val text = editText.text

        // Acts only on a non-null start range whose a() differs from end's a() (or end is null)
        // and whose b() is within the text. For example, with a 10-character text, a start range
        // ending at 12 is ignored.
        if (start != null && ((end == null || start.a() != end.a())
                        && start.b() <= text.length)) {
            handleSelectedText(text, start)
        }
    }

    override fun onSuggestionsDismissed() {
        mentionSuggestions.b()
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // Do nothing if there is some selection
        if (selStart != selEnd) return

        // Both the mention watcher and the hashtag delegate receive the same caret position.
        mentionWatcher.b(selStart)
        hashtagDelegate.a(selStart)
    }

    override fun mentionSpanFor(userId: Int): MentionSpan {
        return createMentionSpan(userId)
    }

    override fun onSpanRemoved(internalId: Int) {
        // Do nothing
    }

    fun createMentionSpan(userId: Int): StoryMentionSpan {
        return StoryMentionSpan(userId)
    }
}
