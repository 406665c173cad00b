/*
 * Shows a bottom-sheet modal that lists the peers who reacted, each with their reaction image, and
 * lets the user filter the list by reaction and open a peer. The nested builder creates the view
 * model, starts its load and wraps it in the modal. Content subscribes to the view model's state
 * stream while composed and switches between a spinner, the peer list and an empty message. Loaded
 * data goes to ReactedPeersContent, which keeps the selected reaction id locally, shows counter
 * tabs when two or more reactions remain, and filters peers by that id, where 0 means all.
 * Reaction images in rows and tabs come from ReactionAsset, which rebuilds its painter when the
 * asset's load callback fires.
 */
package com.vk.im.reactions.impl.reacted_peers

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.vk.core.compose.component.Avatar
import com.vk.core.compose.component.Text
import com.vk.core.compose.image.content.BrushImageContent
import com.vk.core.compose.image.content.PainterImageContent
import com.vk.core.compose.image.rememberImagePainter
import com.vk.core.compose.modal.ComposeModal
import com.vk.core.compose.theme.AppTheme
import com.vk.core.ui.bottomsheet.BottomSheet
import com.vk.core.util.Screen
import com.vk.im.reactions.impl.repo.ReactionAssetDrawable
import com.vk.im.reactions.impl.repo.ReactionAssets
import com.vk.dto.user.UserSex
import com.vk.im.engine.models.users.UserNameCase
import common.AssetDrawablePainter
import common.Builder
import androidx.compose.ui.graphics.SolidColor as ColorBrush
import common.NameFormatter
import common.PeerItem
import common.PeerUser
import common.R
import common.ReactedPeers
import common.ReactedPeersContext
import common.ReactionCounter
import xsna.VkThemeProvider as VkTheme

/**
 * Modal whose UI is driven entirely by the view model's state stream; nameFormatter supplies
 * reaction names, availability checks and the asset loader's input.
 */
class ReactedPeersModal(
    val nameFormatter: NameFormatter,
    val viewModel: ReactedPeersViewModel,
) : ComposeModal() {

    /**
     * One asset loader per modal instance, shared by every ReactionAsset call in the list and the
     * tab bar.
     */
    private val reactionAssets: ReactionAssets = ReactionAssets(nameFormatter)

    /**
     * Renders the sheet frame and header, then picks the body from the latest state pushed by the
     * view model.
     */
    @Composable
    override fun Content() {
        // Starts as Loading so a spinner shows until the first emission arrives from the
        // subscription below.
        var state: PeersState by remember { mutableStateOf<PeersState>(PeersState.Loading) }

        // Keyed on viewModel, so a different view model disposes the old subscription and
        // subscribes again.
        DisposableEffect(viewModel) {
            // Each emission replaces the state, which recomposes the body below.
            val subscription = viewModel.stateFlow().subscribe {
                state = it
            }

            // Disposing when Content leaves composition stops emissions from writing into state
            // that is no longer shown.
            onDispose {
                subscription.dispose()
            }
        }

        AppTheme {
            // fillMaxHeight(0.5f) caps the sheet at half of the available height; the rounded
            // background is drawn after the outer padding, so an 8dp margin stays around it.
            Box(
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth()
                    .fillMaxHeight(0.5f)
                    .background(
                        color = VkTheme.colors.background.modal,
                        shape = RoundedCornerShape(12.dp)
                    )
            ) {
                Column {
                    Row(
                        modifier = Modifier
                            .padding(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Close button: a 48dp touch target with the icon drawn at its own size
                        // inside it and tinted to the theme's primary icon colour.
                        Image(
                            painter = painterResource(
                                id = R.drawable.close
                            ),
                            contentDescription = getString(R.string.close),
                            modifier = Modifier
                                .size(48.dp)
                                .clickable {
                                    // Dismisses the modal without telling the view model anything.
                                    dismiss()
                                },
                            contentScale = ContentScale.Inside,
                            colorFilter = ColorFilter.tint(VkTheme.colors.icon.primary)
                        )

                        Text(
                            text = getString(R.string.title),
                            color = VkTheme.colors.text.primary,
                            style = VkTheme.typography.title
                        )
                    }

                    // Shadowing the delegated var with a local val allows the smart cast to Loaded
                    // so state.value can be read.
                    when (val state = state) {
                        PeersState.Loading ->
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator()
                            }

                        is PeersState.Loaded -> ReactedPeersContent(
                            reactedPeers = state.value,
                            onPeerClicked = {
                                viewModel.select(requireContext(), it)
                                hide()
                            }
                        )

                        // Empty shows only this message; the header with the close button stays
                        // above it.
                        PeersState.Empty -> Text(
                            text = getString(R.string.empty),
                            modifier = Modifier
                                .padding(16.dp),
                            color = VkTheme.colors.text.secondary,
                            style = VkTheme.typography.title
                        )
                    }
                }

            }
        }
    }

    /**
     * Draws a 28dp avatar from a 100 by 100 image when a URL exists; with no image or no URL it
     * falls back to a solid placeholder-colour brush.
     */
    @Composable
    private fun PeerAvatar(user: PeerUser) {
        // Each step is null-safe, so a missing image or URL reaches the elvis and yields the
        // placeholder instead of a painter.
        val avatar = user.photo().getImage(
            100,
            100
        )?.url?.let {
            rememberImagePainter(
                it
            )
        }?.let {
            PainterImageContent(
                it
            )
        } ?: BrushImageContent(
            ColorBrush(VkTheme.colors.avatar.placeholder)
        )

        Avatar(
            avatar,
            28.dp
        )
    }

    /**
     * Scrollable list of peer rows; each row is one accessibility node with a spoken sentence, and
     * clicks report the peer's peerId rather than the user id.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun Peers(
        peers: List<PeerItem>,
        modifier: Modifier = Modifier,
        onPeerClicked: (peerId: Long) -> Unit
    ) {
        LazyColumn(
            modifier = modifier
        ) {
            // Items are keyed by user id, so that id must be unique within the filtered list,
            // because LazyColumn rejects duplicate keys.
            itemsIndexed(
                peers,
                key = { _, peer -> peer.user().id }
            ) { _, peer ->
                val contentDescription = pluralStringResource(
                    if (peer.user().sex() == UserSex.FEMALE) R.plurals.reacted_female else R.plurals.reacted_male,
                    1,
                    peer.user().name(),
                    nameFormatter.getReactionName(requireContext(), peer.reactionId())
                )

                // mergeDescendants plus the hidden name text below makes screen readers announce
                // only the built sentence for the whole row.
                Row(
                    modifier = Modifier
                        .height(40.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .clickable(
                            onClickLabel = getString(R.string.open_peer, peer.user().nameIn(UserNameCase.GEN))
                        ) {
                            onPeerClicked(peer.user().peerId())
                        }
                        .semantics(mergeDescendants = true) {
                            this.contentDescription = contentDescription
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PeerAvatar(peer.user())

                    Text(
                        text = peer.user().name(),
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .weight(1f)
                            .semantics {
                                // Hidden from accessibility so the name is not read a second time
                                // after the merged row description.
                                invisibleToUser()
                            },
                        color = VkTheme.colors.text.primary,
                        style = VkTheme.typography.body
                    )

                    // Reaction image at the row's trailing end; the size passed to the loader is
                    // Screen.dp(28), while the Image itself has no size modifier.
                    ReactionAsset(
                        reactionId = peer.reactionId(),
                        size = Screen.dp(28)
                    ) { painter ->
                        Image(
                            painter = painter,
                            contentDescription = null
                        )
                    }
                }
            }
        }
    }

    /**
     * Owns the selected reaction filter and joins the optional tab bar to the filtered peer list.
     */
    @Composable
    private fun ReactedPeersContent(
        reactedPeers: ReactedPeers,
        onPeerClicked: (peerId: Long) -> Unit
    ) {
        // Seeded once from the view model's selected id; later tab clicks change only this local
        // value and never write back to the view model.
        var selectedReactionId by remember {
            mutableStateOf(
                viewModel.selectedId()
            )
        }

        // Row scroll state is created here rather than in the tab bar so the effect below can
        // scroll it.
        val listState = rememberLazyListState()

        // Recomputed only when reactedPeers changes: reactions for which isReactionAvailable is
        // false are dropped, then the rest are sorted by count, highest first.
        val counters = remember(reactedPeers) {
            reactedPeers.counters().filter {
                nameFormatter.isReactionAvailable(it.reactionId())
            }.sortedWith(CounterComparator())
        }

        // With zero or one counter no tab bar is shown, and the selection stays at its initial
        // value.
        if (counters.size > 1) {
            ReactedTabBar(
                counters = counters,
                selectedReactionId = selectedReactionId,
                listState = listState,
                onReactionSelected = {
                    selectedReactionId = it
                }
            )

            // Keyed on Unit, so it runs once when the tab bar first appears and not again when a
            // tab is clicked.
            LaunchedEffect(Unit) {
                // Example: if the selected id is 0 or its counter was filtered out, indexOfFirst
                // returns -1, takeIf turns that into null, and no scroll happens.
                counters.indexOfFirst {
                    it.reactionId() == selectedReactionId
                }.takeIf {
                    it >= 0
                }?.also {
                    listState.scrollToItem(it)
                }
            }
        }

        // The peer list is filtered only by the selected id; it does not use the availability
        // filter applied to the counters.
        Peers(
            peers = reactedPeers.peers().filter {
                // Id 0 keeps every peer; any other id keeps only peers with that reaction, e.g.
                // selected 5 keeps just the peers whose reactionId is 5.
                selectedReactionId == 0 || (selectedReactionId == it.reactionId())
            },
            modifier = Modifier
                .fillMaxSize()
                .fillMaxWidth(),
            onPeerClicked = onPeerClicked
        )
    }

    /**
     * Horizontal tab strip: an All tab followed by one tab per counter, in the order given; the
     * selected tab gets a rounded highlight and the others show grey images.
     */
    @Composable
    private fun ReactedTabBar(
        counters: List<ReactionCounter>,
        selectedReactionId: Int,
        listState: LazyListState,
        onReactionSelected: (reactionId: Int) -> Unit
    ) {
        // The All total sums only the counters passed in, for example counts 4, 2 and 1 give 7.
        val all = counters.sumOf { it.count() }

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 8.dp
                ),
            state = listState
        ) {
            // The All tab is always the first item and selects id 0 when clicked.
            item {
                Row(
                    modifier = Modifier
                        .clickable(
                            onClickLabel = stringResource(R.string.all_reactions)
                        ) {
                            onReactionSelected(0)
                        }
                        .let {
                            // The background is added before the inner padding, so the highlight
                            // covers the padded area of the tab.
                            if (selectedReactionId == 0) {
                                it.background(
                                    color = VkTheme.colors.background.selected,
                                    shape = RoundedCornerShape(8.dp)
                                )
                            } else {
                                it
                            }
                        }
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label is primary text colour when All is selected and the secondary icon
                    // colour otherwise.
                    Text(
                        text = getString(R.string.all),
                        modifier = Modifier
                            .padding(end = 6.dp),
                        color = if (selectedReactionId == 0) {
                            VkTheme.colors.text.primary
                        } else {
                            VkTheme.colors.icon.secondary
                        },
                        style = VkTheme.typography.subtitle
                    )
                    Text(
                        text = all.toString(),
                        color = VkTheme.colors.icon.secondary,
                        style = VkTheme.typography.caption
                    )
                }
            }

            // One tab per counter, added in the sorted order, so the most-used reaction comes
            // right after All.
            for (counter in counters) {
                item {
                    Row(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .clickable(
                                onClickLabel = stringResource(
                                    R.string.reaction_description,
                                    nameFormatter.getReactionName(requireContext(), counter.reactionId())
                                )
                            ) {
                                // Clicking a reaction tab passes its reactionId up, which narrows
                                // the peer list to that reaction.
                                onReactionSelected(counter.reactionId())
                            }
                            .let {
                                if (selectedReactionId == counter.reactionId()) {
                                    it.background(
                                        color = VkTheme.colors.background.selected,
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                } else {
                                    it
                                }
                            }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The loader gets Screen.dp(20) while the Image is laid out at 20.dp with
                        // a 6dp gap before the count.
                        ReactionAsset(
                            reactionId = counter.reactionId(),
                            size = Screen.dp(20)
                        ) { painter ->
                            Image(
                                painter = painter,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = 6.dp)
                                    .size(20.dp),
                                colorFilter = if (selectedReactionId != counter.reactionId()) {
                                    // Unselected reaction tabs are drawn in greyscale; the
                                    // selected one keeps its original colours.
                                    ColorFilter.colorMatrix(grayscaleMatrix)
                                } else {
                                    null
                                }
                            )
                        }

                        Text(
                            text = counter.count().toString(),
                            color = VkTheme.colors.icon.secondary,
                            style = VkTheme.typography.caption
                        )
                    }
                }
            }
        }
    }

    /**
     * Each output colour channel is one third of red plus green plus blue, and alpha is unchanged;
     * for example pure red (255, 0, 0) becomes about (84, 84, 84).
     */
    private val grayscaleMatrix = ColorMatrix(
        floatArrayOf(
            0.33f, 0.33f, 0.33f, 0f, 0f,
            0.33f, 0.33f, 0.33f, 0f, 0f,
            0.33f, 0.33f, 0.33f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f
        )
    )

    /**
     * Loads a reaction drawable at the given size and hands a painter for it to block, rebuilding
     * the painter after the load callback fires.
     */
    @Composable
    private fun ReactionAsset(
        reactionId: Int,
        size: Int,
        block: @Composable (Painter) -> Unit
    ) {
        // Starts false and is flipped to true by the load callback; it only ever moves from false
        // to true.
        val assetLoadingState = remember { mutableStateOf(false) }

        // Remembered without keys, so the asset is loaded once per call site, using the reactionId
        // and size from the first composition.
        val assetDrawable: ReactionAssetDrawable = remember {
            reactionAssets.loadAsset(
                requireContext(),
                reactionId,
                size
            ) {
                // Writing to the state from the callback triggers recomposition of the key group
                // below.
                assetLoadingState.value = true
            }
        }

        // Recreate the painter once the asset has finished loading
        key(assetLoadingState.value) {
            // Keyed on the state object, which never changes, so a fresh painter comes only from
            // the outer key group being discarded when the flag flips to true.
            val painter = remember(assetLoadingState) {
                AssetDrawablePainter(assetDrawable)
            }

            // block receives a painter for the same drawable both before and after loading; only
            // the painter instance changes.
            block(painter)
        }
    }

    /**
     * Collects the modal's arguments through the Builder setters and creates a ready modal; the
     * setters can be called in any order before create.
     */
    class ReactedPeersModalBuilder(
        val context: ReactedPeersContext,
        val nameFormatter: NameFormatter
    ) : Builder {

        /**
         * Stays null unless setPeerId is called, and is passed to the view model as is.
         */
        var peerId: Long? = null
        /**
         * Stays null unless setReactionId is called, and is passed to the view model as is.
         */
        var reactionId: Int? = null
        /**
         * Defaults to 0, which the content treats as the All filter.
         */
        var selectedId: Int = 0


        override fun setReactionId(reactionId: Int): Builder {
            this.reactionId = reactionId

            return this
        }

        /**
         * A null argument leaves the current value in place, so the default 0 survives a null
         * call.
         */
        override fun setSelectedId(selectedId: Int?): Builder {
            selectedId?.also {
                this.selectedId = it
            }

            return this
        }

        override fun setPeerId(peerId: Long): Builder {
            this.peerId = peerId

            return this
        }

        /**
         * Each call builds a new view model from the current fields and returns a new modal bound
         * to it.
         */
        override fun create(): BottomSheet {
            val viewModel = ReactedPeersViewModel(
                context,
                peerId,
                reactionId,
                selectedId
            )

            // The load starts before the modal is returned, so its first state may be ready before
            // Content subscribes.
            viewModel.load()

            return ReactedPeersModal(
                nameFormatter = nameFormatter,
                viewModel = viewModel
            )
        }
    }

    /**
     * Equal counts compare as 0, and sortedWith is stable, so tied counters keep the order they
     * had in counters().
     */
    private class CounterComparator : Comparator<ReactionCounter> {

        /**
         * Compares two [ReactionCounter] objects for sorting purposes.
         * This comparator sorts in *descending* order of count (higher counts first).
         *
         * @param a The first counter object to compare.
         * @param b The second counter object to compare.
         * @return ``0`` if both have the same count, ``positive int`` if first has lower count,
         *         or ``negative int`` if first has a higher count.
         */
        override fun compare(a: ReactionCounter, b: ReactionCounter): Int {
            // Example: counts 5 and 2 give 2.compareTo(5) = -1, so the counter with 5 sorts first.
            return b.count().compareTo(a.count()) // Higher count first
        }
    }
}
