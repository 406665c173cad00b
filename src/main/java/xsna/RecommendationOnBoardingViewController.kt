/*
 * Owns two lists, recommendations and searchResults, and one adapter shows whichever the state
 * picks. The paginator built in init feeds presenter pages into showRecommendations, and each edit
 * of the search field calls presenter.search with that same paginator. Tapping an artist toggles
 * its pick in the model and may start playback. The animating flag locks back and done from the
 * intro animation until the final one ends or the view is destroyed.
 */
package xsna

import android.app.Activity
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.music.Artist
import com.vk.im.R
import com.vk.lists.ListPaginator
import com.vk.lists.RecyclerPaginatedView
import com.vk.music.onboarding.MusicRecommendationOnBoardingContract.Presenter
import com.vk.music.onboarding.RecommendationOnBoardingModel

/**
 * The music onboarding's views: the recommended artists (paged by the presenter), the search over
 * all artists, the picks (a picked artist brings its similar ones after it) and, once the picks are
 * done, the intro and final animations while they are saved.
 */
class RecommendationOnBoardingViewController(
    private val activity: Activity,
    private val root: View,
    private val presenter: Presenter,
    private val model: RecommendationOnBoardingModel,
    private val isTablet: Boolean,
) {
    private val search: EditText = root.findViewById(R.id.music_onboarding_search)
    private val list: RecyclerPaginatedView = root.findViewById(R.id.music_onboarding_list)
    private val done: TextView = root.findViewById(R.id.music_onboarding_done)
    private val animation: TextView = root.findViewById(R.id.music_onboarding_animation)
    /**
     * The starting span count comes from the current configuration; onConfigurationChanged updates
     * it later.
     */
    private val layoutManager = GridLayoutManager(activity, columns(activity.resources.configuration))
    private val adapter = ArtistsAdapter()
    private val recommendations = ArrayList<Artist>()
    private val searchResults = ArrayList<Artist>()
    /**
     * Picks the list the adapter shows: CONTENT shows recommendations, any other state shows the
     * search results.
     */
    private var state = Presenter.State.CONTENT
    /**
     * Set by the intro animation and cleared when the final animation ends or the view is
     * destroyed.
     */
    private var animating = false
    private val paginator: ListPaginator

    init {
        list.recyclerView.layoutManager = layoutManager
        list.setAdapter(adapter)
        // Released in onDestroyView; this one instance goes into every search.
        paginator = ListPaginator.createBuilder(presenter).build(list)
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit starts a search with the trimmed text, including the clearing done by
            // setState, which searches for an empty string.
            override fun afterTextChanged(s: Editable?) = presenter.search(s?.toString().orEmpty().trim(), paginator)
        })
        done.setOnClickListener { presenter.showOnboardingHint() }
        // Runs once here, so done starts disabled while nothing is picked.
        updateDone()
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        layoutManager.spanCount = columns(newConfig)
    }

    fun showRecommendations(recommendations: List<Artist>) {
        // Pages go to whichever list is on screen, so a page that arrives during a search lands in
        // the search results.
        val shown = if (state == Presenter.State.CONTENT) this.recommendations else searchResults
        // Artists already in that list, matched by id, are dropped: with 1 and 2 shown, a page of
        // 2 and 3 adds only 3.
        shown.addAll(recommendations.filter { artist -> shown.none { it.id == artist.id } })
        adapter.notifyDataSetChanged()
    }

    fun showSearchResults(searchResults: List<Artist>) {
        // Replaces the results whole, unlike showRecommendations, which appends.
        this.searchResults.clear()
        this.searchResults.addAll(searchResults)
        adapter.notifyDataSetChanged()
    }

    fun showSimilarArtists(recommendations: List<Artist>, target: Artist) {
        // at is -1 when the target is not in the recommendations, and the similar artists then go
        // at the end.
        val at = this.recommendations.indexOfFirst { it.id == target.id }
        // Already recommended artists are skipped: with the target at index 2 and similar artists
        // 5 and 1, where 1 is shown, only 5 is inserted, at index 3.
        val added = recommendations.filter { artist -> this.recommendations.none { it.id == artist.id } }
        this.recommendations.addAll(if (at < 0) this.recommendations.size else at + 1, added)
        // Only recommendations change, so during a search the inserted artists appear once the
        // state returns to CONTENT.
        adapter.notifyDataSetChanged()
    }

    fun setState(state: Presenter.State) {
        this.state = state
        // Returning to CONTENT drops the search results and empties the field, and that edit fires
        // the watcher once more.
        if (state == Presenter.State.CONTENT) {
            searchResults.clear()
            if (search.text.isNotEmpty()) search.text.clear()
        }
        adapter.notifyDataSetChanged()
    }

    /** Shows [introText], then [cycleText] for the rest of the [duration] seconds the picks take to save. */
    fun startIntroAnimation(duration: Long, introText: String, cycleText: String) {
        animating = true
        search.isEnabled = false
        // While animating, updateDone keeps done disabled even when an artist is tapped.
        done.isEnabled = false
        animation.visibility = View.VISIBLE
        animation.text = introText
        // The cycle text comes halfway through; duration is in seconds, so 4 gives 2000 ms. The
        // text is skipped if animating was cleared first.
        animation.postDelayed({ if (animating) animation.text = cycleText }, duration * 1000 / 2)
    }

    /** Shows the final animation of [finalUrl], then [onEnd] closes the screen. */
    fun showFinalAnimation(finalUrl: String, onEnd: () -> Unit) {
        animation.visibility = View.VISIBLE
        animation.contentDescription = finalUrl
        // This method does not set animating itself; it relies on the intro having set it, and
        // clears it when the 1500 ms delay ends, just before onEnd runs.
        animation.postDelayed({
            animating = false
            onEnd()
        }, FINAL_ANIMATION_MS)
    }

    /** Back leaves the search, else closes the screen; while the picks are saved it does nothing. */
    fun onBackPressed() {
        if (!animating) presenter.handleBack()
    }

    fun onDestroyView() {
        animating = false
        // Removes any pending intro or final callbacks from the view's handler so none runs after
        // the view is gone; the handler is null when the view is detached.
        animation.handler?.removeCallbacksAndMessages(null)
        paginator.release()
    }

    /**
     * Portrait, or any other orientation that is not landscape, gives 2 columns, landscape gives
     * 3, and a tablet adds one: a landscape tablet shows 4.
     */
    private fun columns(config: Configuration): Int =
        (if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2) + (if (isTablet) 1 else 0)

    private fun updateDone() {
        // Done needs at least one pick and no animation running.
        done.isEnabled = !animating && model.picked().isNotEmpty()
    }

    private fun shown(): List<Artist> = if (state == Presenter.State.CONTENT) recommendations else searchResults

    private inner class ArtistsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The count and the binding both read shown(), so a change of state has to redraw the
         * whole list, as setState does.
         */
        override fun getItemCount(): Int = shown().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { id = R.id.music_onboarding_artist }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val artist = shown()[position]
            val view = holder.itemView as TextView
            view.text = artist.name
            // Activated marks a picked artist, read from the model at each bind.
            view.isActivated = model.isPicked(artist)
            view.setOnClickListener {
                // The result of togglePick decides whether the presenter plays the artist.
                if (model.togglePick(artist)) presenter.playArtist(artist)
                // The state is read back from the model instead of being flipped locally, so the
                // view always matches the model.
                view.isActivated = model.isPicked(artist)
                updateDone()
            }
        }
    }

    private companion object {
        const val FINAL_ANIMATION_MS = 1500L
    }
}
