/*
 * Drives the full-size player control panel: it binds each PlayerState into the cover, title,
 * artist, seek bar, time labels and buttons, and turns clicks and seek-bar drags into calls on the
 * PlayerModel. bindState is the hub: bind and onThemeChanged both call it, and it picks a SkinType
 * from the current track and hands off to one of four layout methods that decide which controls
 * show and what prev and next do. Fields such as seekUpdatesEnabled, advertisementInfo, skinType
 * and the cached tint color carry state between binds, clicks and seek-bar callbacks. A bus
 * subscription created in bindState keeps the download indicator in step with the current track
 * until onDestroy disposes it.
 */
package com.vk.music.view.player.holders;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vk.core.ui.bottomsheet.BottomSheet;
import com.vk.core.ui.bottomsheet.internal.SheetBehavior;
import com.vk.core.ui.themes.ThemeColors;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.core.util.Screen;
import com.vk.core.view.DownloadingView;
import com.vk.dto.common.DownloadingState;
import com.vk.dto.hints.HintId;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.music.Thumb;
import com.vk.dto.music.article.ArticleTtsInfo;
import com.vk.extensions.ViewExtensions;
import com.vk.music.bottomsheets.MusicBottomSheetLaunchPoint;
import com.vk.music.bottomsheets.tracker.MusicBottomSheetActionTracker;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.player.AdvertisementInfo;
import com.vk.music.player.LoopMode;
import com.vk.music.player.PlayerAction;
import com.vk.music.player.PlayerTrack;
import com.vk.music.player.PlayingInfo;
import com.vk.music.podcasts.page.PodcastFragment;
import com.vk.music.restriction.MusicRestrictionPopupDisplayer;
import com.vk.music.stats.MusicActionTracker;
import com.vk.music.view.ThumbsImageView;
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat$EventScreen;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import shared.AppSchedulers;
import shared.Attrs;
import shared.Colors;
import shared.ContextCompatUtils;
import shared.ContextExt;
import shared.DisposableBag;
import shared.Drawables;
import shared.ExplicitBadge;
import shared.FeatureToggles;
import shared.HintsFeature;
import shared.Ids;
import shared.ImagePrefetch;
import shared.Layouts;
import shared.MusicComponents;
import shared.MusicEvent;
import shared.MusicEvents;
import shared.MusicLog;
import shared.PlayerHolder;
import shared.PlayerModel;
import shared.PlayerUi;
import shared.RxHelpers;
import shared.SheetThemes;
import shared.Strings;
import shared.StrokeDrawable;
import shared.Subscription;
import shared.TooltipController;
import shared.TrackActionHandler;
import shared.TrackChangedEvent;
import shared.TrackTitleFormatter;

/**
 * The holder is its own click listener for every control and its own seek-bar listener, so onClick
 * and the seek callbacks route on view id and on the holder's fields rather than on per-view
 * listeners.
 */
public class MusicBigPlayerControlsHolderOld extends PlayerHolder<com.vk.music.player.domain.state.PlayerState> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Chosen per bind by skinTypeFor, then read by the layout switch in bindState,
     * updateSpeedLabel and the prev/next branches of onClick.
     */
    public static enum SkinType {
        Audio, Podcast, ExternalAudio, AudioStream
    }

    /**
     * Cleared while the user drags the seek bar, so that binds stop moving the progress and time
     * labels under the finger; onStopTrackingTouch sets it again.
     */
    private boolean seekUpdatesEnabled = true;
    private final View rootView;
    private final TextView titleView;
    private final TextView artistView;
    private final TextView adButton;
    private final ThumbsImageView thumbView;
    private final SeekBar seekBar;
    private final ImageView badgeImage;
    private final ImageButton addButton;
    private final DownloadingView downloadView;
    private final ImageButton moreButton;
    private final ImageButton playPauseButton;
    private final TextView speedView;
    private final TextView elapsedTimeView;
    private final TextView remainingTimeView;
    private final ImageButton prevButton;
    private final ImageButton nextButton;
    /**
     * Built with direction 1 for next and -1 for prev; onActive and onInactive switch both helpers
     * on and off, and onDestroy releases them.
     */
    private final com.vk.music.utils.HoldToSeekHelper nextButtonPulse;
    private final com.vk.music.utils.HoldToSeekHelper prevButtonPulse;

    private final MusicRestrictionPopupDisplayer restrictionDisplayer;
    private final TrackActionHandler trackActions;
    private final TooltipController storiesCoverHelper;
    private final PlayerModel player;
    private final PlayerUi playerUi;
    private final com.vk.core.dialogs.bottomsheet.SheetState.Holder bottomSheetState;

    /**
     * The drawables below are rebuilt on every onThemeChanged, so the buttons only show new theme
     * colors once a bind or layout method sets them again.
     */
    private Drawable playIcon;
    private Drawable prevIcon;
    private Drawable nextIcon;
    private Drawable skipBackIcon;
    private Drawable skipForwardIcon;
    private Drawable moreIcon;
    private Drawable addIcon;
    private Drawable pauseIcon;
    private Drawable podcastPlaceholder;
    private Drawable adOverlayImage;

    private int accentColor;
    private int defaultTintColor;
    /**
     * Last color applied by applySeekBarColor; starting at 0 with seekEnabled false means the
     * constructor's first call, which passes true for seekEnabled, always reaches the drawables.
     */
    private int currentTintColor = 0;
    private boolean seekEnabled = false;

    private Subscription playerSubscription;
    private MusicActionTracker actionTracker;
    private final com.vk.music.bottomsheets.actions.ActionsSheet.Launcher<PlayerTrack> playerBottomSheetLauncher;

    /**
     * Requested cover size in pixels, used both for the logged cover URL and for prefetching the
     * next track's cover.
     */
    private final int thumbSizePx = Screen.dp(300);
    private final boolean isLimited;
    private final boolean useAccentTint;
    /**
     * Set once markLikeHintShown shows the hint, after which maybeShowLikeHint returns at once for
     * the rest of this holder's life.
     */
    private boolean likeHintShown = false;

    private SkinType skinType = SkinType.Audio;
    /**
     * Refreshed from PlayingInfo on each bind; hasAdvertisement and the ad and artist click
     * branches read it.
     */
    private AdvertisementInfo advertisementInfo = null;
    /**
     * One optional fraction digit plus an "x" suffix: 1.0 gives "1x", 1.5 gives "1.5x", and 1.25
     * gives "1.2x" under DecimalFormat's default half-even rounding.
     */
    private final NumberFormat speedFormat = new DecimalFormat("#.#x");

    /**
     * Holds the cover prefetch subscriptions so onDestroy can dispose them together.
     */
    private final DisposableBag compositeDisposable = new DisposableBag();

    /**
     * Holds the current track's uid, not a URL; bindState compares it only to decide whether to
     * log a track change.
     */
    private String currentUrl = null;
    /**
     * Same PlayerTrack instance PlayingInfo returned on the last bind; applyTrackUpdate swaps the
     * MusicTrack inside it when the bus reports a change.
     */
    private PlayerTrack currentTrack = null;

    public MusicBigPlayerControlsHolderOld(ViewGroup parent,
                                           TrackActionHandler trackActions,
                                           PlayerModel player,
                                           PlayerUi playerUi,
                                           com.vk.music.bottomsheets.actions.ActionsSheet.Launcher<PlayerTrack> launcher,
                                           MusicRestrictionPopupDisplayer restrictionDisplayer,
                                           TooltipController storiesCoverHelper,
                                           boolean useAccentTint,
                                           boolean isLimited,
                                           com.vk.core.dialogs.bottomsheet.SheetState.Holder bottomSheetState) {
        // The icons and seek bar rest on the inflated layout, so every lookup below depends on the
        // views with these ids being in it.
        super(Layouts.music_big_player_controls_old, parent);

        this.useAccentTint = useAccentTint;
        this.isLimited = isLimited;

        itemView.setOnClickListener(this);

        rootView = itemView.findViewById(Ids.controls_root);

        adButton = itemView.findViewById(Ids.ad_button);
        adButton.setOnClickListener(this);

        updateAccentColor(useAccentTint);

        defaultTintColor = itemView.getContext().getResources().getColor(Colors.player_seek_default);

        titleView = itemView.findViewById(Ids.title);
        artistView = itemView.findViewById(Ids.artist);
        artistView.setOnClickListener(this);
        remainingTimeView = itemView.findViewById(Ids.remaining_time);
        // Both time labels are hidden from accessibility services; the seek bar itself stays
        // focusable and clickable.
        remainingTimeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        elapsedTimeView = itemView.findViewById(Ids.elapsed_time);
        elapsedTimeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        thumbView = itemView.findViewById(Ids.cover);
        seekBar = itemView.findViewById(Ids.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setFocusable(true);
        seekBar.setClickable(true);
        badgeImage = itemView.findViewById(Ids.badge);
        badgeImage.setImageDrawable(ContextCompatUtils.getDrawable(itemView.getContext(), Drawables.stream_badge));

        applySeekBarColor(accentColor, true, false);

        downloadView = itemView.findViewById(Ids.download);
        downloadView.setOnClickListener(this);
        // Has to come after seekBar and downloadView are found, since it tints them, and before
        // the buttons below are set up, since it creates the play, prev, next, more and add
        // drawables they use.
        onThemeChanged();

        addButton = itemView.findViewById(Ids.add);
        addButton.setImageDrawable(addIcon);
        addButton.setOnClickListener(this);

        speedView = itemView.findViewById(Ids.speed);
        speedView.setOnClickListener(this);

        prevButton = itemView.findViewById(Ids.prev);
        prevButton.setImageDrawable(prevIcon);
        ViewExtensions.setOnClickListenerThrottled(prevButton, this);
        // Hold-to-seek on prev uses direction -1; a short tap still goes through the throttled
        // click listener to onClick.
        prevButtonPulse = new com.vk.music.utils.HoldToSeekHelper(prevButton, player, -1).attach();

        playPauseButton = itemView.findViewById(Ids.play_pause);
        playPauseButton.setImageDrawable(playIcon);
        playPauseButton.setOnClickListener(this);
        ViewExtensions.setOnClickListenerThrottled(playPauseButton, this);

        nextButton = itemView.findViewById(Ids.next);
        nextButton.setImageDrawable(nextIcon);
        ViewExtensions.setOnClickListenerThrottled(nextButton, this);
        nextButtonPulse = new com.vk.music.utils.HoldToSeekHelper(nextButton, player, 1).attach();

        moreButton = itemView.findViewById(Ids.more);
        moreButton.setImageDrawable(moreIcon);
        moreButton.setOnClickListener(this);

        StrokeDrawable outline = new StrokeDrawable(ContextCompatUtils.getColor(itemView.getContext(), Colors.outline_fill));
        outline.setRounded(true);
        outline.setStrokeWidth(Screen.dpFloat(0.5f));
        outline.setStrokeColor(ContextCompatUtils.getColor(itemView.getContext(), Colors.outline_stroke));

        this.trackActions = trackActions;
        this.player = player;
        this.playerUi = playerUi;
        this.playerBottomSheetLauncher = launcher;
        this.restrictionDisplayer = restrictionDisplayer;
        this.storiesCoverHelper = storiesCoverHelper;
        this.bottomSheetState = bottomSheetState;
    }

    @Override
    public void onTrackingScreen(UiTrackingScreen uiTrackingScreen) {
        uiTrackingScreen.setScreen(MobileOfficialAppsCoreNavStat$EventScreen.MUSIC_PLAYER_CONTROLS);
    }

    /**
     * Used as a method reference in the bus chain built in bindState, so only TrackChangedEvent
     * instances reach the cast and the track checks.
     */
    public static boolean isTrackEvent(MusicEvent e) throws Throwable { return e instanceof TrackChangedEvent; }
    public static TrackChangedEvent asTrackEvent(MusicEvent e) throws Throwable { return (TrackChangedEvent) e; }
    /**
     * Returns false until the first bind has set currentTrack, so bus events before then are
     * dropped; otherwise matching uses MusicTrack.equals against the track held in currentTrack.
     */
    private boolean isCurrentTrack(TrackChangedEvent e) throws Throwable {
        if (currentTrack == null) {
            return false;
        }
        MusicTrack currentMusicTrack = currentTrack.getTrack();
        return e.getTrack().equals(currentMusicTrack);
    }
    private void applyTrackUpdate(TrackChangedEvent e) throws Throwable {
        // Mutates the PlayerTrack held from the last bind, so a later openTrackBottomSheet or bind
        // that reads this same instance sees the updated track.
        currentTrack.setTrack(e.track);
    }
    /**
     * Hides the add button and shows the download state unless the holder is limited, whatever the
     * current skin.
     */
    private void onTrackDownloadState(TrackChangedEvent e) throws Throwable { updateDownloadView(e.track.downloadingState); }
    public static void reportBottomSheetAction(MusicActionTracker tracker, MusicTrack track, MusicBottomSheetActionTracker.Action event) {
        // Wraps the track code in Params.Track so bottom-sheet actions are reported against the
        // track the sheet was opened for.
        tracker.onBottomSheetAction(event, new MusicActionTracker.Params.Track(track.trackCode));
    }
    public static void onSpeedPicked(int speed) {
    }

    /**
     * Does nothing for null or when the view is already in the wanted state, so alpha is only
     * changed together with the enabled flag: 1.0 when enabled, 0.3 when disabled.
     */
    public static void setButtonEnabled(View view, boolean enabled) {
        if (view != null && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1.0f : 0.3f);
        }
    }

    public static void showSpeedSheet(Activity activity) {
        com.vk.music.view.SpeedAdapter adapter = new com.vk.music.view.SpeedAdapter(activity);
        // The positive button hands its position to onSpeedPicked; the list itself comes from
        // SpeedAdapter.
        new BottomSheet.Builder(activity, SheetThemes.create(null, false))
                .setTitle(Strings.playback_speed_title)
                .setBehavior(new SheetBehavior(false))
                .setAdapter(adapter)
                .setPositiveButton(Strings.button_close, position -> onSpeedPicked(position))
                .show();
    }

    public MusicPlaybackLaunchContext getLaunchContext() {
        // Read on each call, so the add, artist and restriction actions use whatever source the
        // player has at click time.
        return player.getCurrentSource().getLaunchContext();
    }

    public final SkinType skinTypeFor(MusicTrack track) {
        // Order of checks decides ties: a track that reports both podcast and live stream gets
        // Podcast, and null falls back to Audio.
        if (track == null)               return SkinType.Audio;
        else if (track.isPodcast())      return SkinType.Podcast;
        else if (track.isLiveStream())   return SkinType.AudioStream;
        else if (track.isArticle())      return SkinType.ExternalAudio;

        return SkinType.Audio;
    }

    public final int remainingSeconds(int current, int total) {
        // Floors at zero and caps at total: total 200 and current 250 give 0, current 50 gives
        // 150.
        int remaining = Math.max(0, total - current);
        return Math.min(remaining, total);
    }

    public final int remainingSecondsOf(PlayingInfo info) {
        // Integer division truncates milliseconds: 61999 ms becomes 61 seconds, and a null info
        // gives 0 for both values.
        int total = info == null ? 0 : info.getDurationMs() / 1000;
        int current = info != null ? info.getPositionMs() / 1000 : 0;
        return remainingSeconds(current, total);
    }

    public final int clampSeconds(int value, int max) {
        // Keeps value between 0 and max: -3 with max 200 gives 0, 250 gives 200.
        return Math.min(Math.max(0, value), max);
    }

    public final int positionSecondsOf(PlayingInfo info) {
        int total = info == null ? 0 : info.getDurationMs() / 1000;
        int current = info != null ? info.getPositionMs() / 1000 : 0;
        return clampSeconds(current, total);
    }

    public final void updateAccentColor(boolean useAccentTint) {
        // With the accent tint flag the color comes from ThemeColors; otherwise it is resolved
        // from the item view's context theme.
        this.accentColor = useAccentTint
                ? ThemeColors.getAttrColor(Attrs.accent_color)
                : ContextExt.resolveColor(itemView.getContext(), Attrs.accent_color);
    }

    public final boolean hasAdvertisement() {
        // True only when the info exists and reports itself active, so an inactive leftover from
        // an earlier bind does not count.
        return advertisementInfo != null && advertisementInfo.isActive();
    }

    @Override
    public void bind(com.vk.music.player.domain.state.PlayerState item) {
        // Normal binds don't force a seek-bar recolor; only onThemeChanged passes TRUE.
        bindState(item, Boolean.FALSE);
    }

    /**
     * forceColorUpdate is unboxed when passed on to applySeekBarColor, so it must not be null.
     */
    public final void bindState(com.vk.music.player.domain.state.PlayerState state, Boolean forceColorUpdate) {
        PlayingInfo playerInfo = state.getPlayingInfo();

        if (playerInfo != null && playerInfo.getMusicTrack() != null) {
            MusicTrack track = playerInfo.getMusicTrack();
            // Logs only when the track uid changes, not on every progress tick.
            if (!Objects.equals(currentUrl, track.getUid())) {
                currentUrl = track.getUid();
                MusicLog.log("Item:", state, "url:", track.getCoverUrl(thumbSizePx));
            }

            if (currentTrack != playerInfo.getPlayerTrack()) {
                currentTrack = playerInfo.getPlayerTrack();
            }

            Thumb thumb = track.getThumb();
            // For non-content (ads) the cover comes from the advertisement image, or is cleared
            // when there is no advertisement info.
            if (!playerInfo.isContent()) {
                thumb = advertisementInfo != null ? new Thumb(advertisementInfo.getImageUrl()) : null;
            }

            if (playerInfo.getMusicTrack().isPodcast()) {
                thumbView.setEmptyPlaceholder(podcastPlaceholder);
            } else {
                thumbView.setEmptyPlaceholder(Drawables.thumb_placeholder);
            }
            thumbView.setThumb(thumb);
            thumbView.setOverlayImage(!playerInfo.isContent() ? adOverlayImage : null);

            // Content uses the accent color and ads the default seek color, and the seek bar is
            // enabled only if the player allows seeking.
            applySeekBarColor(playerInfo.isContent() ? accentColor : defaultTintColor, playerInfo.isActionAllowed(PlayerAction.seek), forceColorUpdate);

            // Skipped while the user drags, so the labels keep showing the drag preview set by
            // onProgressChanged.
            if (seekUpdatesEnabled) {
                updatePositionLabels(playerInfo);
            }

            advertisementInfo = playerInfo.getAdvertisementInfo();
            boolean hasAdvertisement = hasAdvertisement();

            // With an active ad the button leads to the advertiser's site; otherwise it offers the
            // no-ads subscription, and the artist line repeats that offer text.
            adButton.setText(hasAdvertisement ? Strings.ad_go_to_site : Strings.no_ads_offer);

            artistView.setText(hasAdvertisement
                    ? artistView.getContext().getString(Strings.no_ads_offer)
                    : playerInfo.getArtistText());

            // The artist line hides for non-content without an active ad.
            boolean artistVisible = playerInfo.isContent() || hasAdvertisement;

            ViewExtensions.setVisible(artistView, artistVisible);

            CharSequence title = TrackTitleFormatter.INSTANCE.format(itemView.getContext(), playerInfo.getTitle(), playerInfo.getSubtitle(), Attrs.text_secondary, titleView.getTextSize());
            // Compared as strings so an unchanged title doesn't reset the text, the selected state
            // and the title style on every bind.
            if (!title.toString().equals(titleView.getText().toString())) {
                titleView.setText(title);
                titleView.setSelected(true);
                updateTitleStyle(playerInfo);
            }

            updateButtons(playerInfo);

            // Must be set before the layout switch and before updateSpeedLabel at the end, both of
            // which read skinType.
            this.skinType = skinTypeFor(playerInfo.getMusicTrack());

            switch (skinType) {
                case Audio -> applyAudioLayout(track);
                case Podcast -> applyPodcastLayout();
                case ExternalAudio -> applyExternalAudioLayout(track);
                case AudioStream -> applyAudioStreamLayout();
            }

            updateProgress(playerInfo);
            // Runs after the layout methods so the hint check sees the current state; it is a
            // no-op once the hint has been shown.
            maybeShowLikeHint();
        } else {
            if (!Objects.equals(currentUrl, null)) {
                currentUrl = null;
                MusicLog.log("Item(none):", state, "url:", null);
            }
            // With no track, every control is disabled, the seek bar turns accent-colored but
            // disabled, and the add button shows in place of the download view.
            updateButtons(null);
            applySeekBarColor(accentColor, false, false);
            thumbView.setThumb(null);
            titleView.setText(null);
            artistView.setText(null);
            ViewExtensions.setVisible(addButton, true);
            ViewExtensions.setVisible(downloadView, false);
            updateProgress(null);
        }

        // Reapplied on every bind so a new moreIcon from onThemeChanged reaches the button.
        moreButton.setImageDrawable(moreIcon);
        updateNextTrackPrefetch(state);

        playPauseButton.setImageDrawable(state.getPlaybackState().isPlaying() ? pauseIcon : playIcon);
        playPauseButton.setContentDescription(state.getPlaybackState().isPlaying()
                ? itemView.getContext().getString(Strings.pause_description)
                : itemView.getContext().getString(Strings.play_description));

        // While the bottom sheet is being dragged, onSlide sets the scale directly, so the
        // animation runs only when no drag is going on.
        if (bottomSheetState != null && !bottomSheetState.isDragging()) {
            animateScale(rootView, scaleForState());
        }

        // Subscribes once and again only after a dispose, so repeated binds don't stack listeners
        // on the bus; the chain runs isTrackEvent, asTrackEvent, isCurrentTrack, the main
        // scheduler, applyTrackUpdate and onTrackDownloadState in that order.
        if (playerSubscription == null || playerSubscription.isDisposed()) {
            playerSubscription = MusicEvents.INSTANCE.bus.observe()
                    .I0(MusicBigPlayerControlsHolderOld::isTrackEvent)
                    .o1(MusicBigPlayerControlsHolderOld::asTrackEvent)
                    .I0(this::isCurrentTrack)
                    .w1(AppSchedulers.main())
                    .z0(this::applyTrackUpdate)
                    .subscribe(this::onTrackDownloadState);
        }

        updateSpeedLabel();
    }

    public final void scaleView(View view, float minScale, float maxScale) {
        // Uses the smaller of the two values but never below a fifth of maxScale: progress 0.5
        // with maxScale 1 gives 0.5, progress 0 gives 0.2, and progress 1 with maxScale 0.8 gives
        // 0.8. Duration 0 applies it at once.
        float scale = Math.max(Math.min(minScale, maxScale), maxScale * 0.2f);
        view.animate()
                .setDuration(0)
                .scaleX(scale)
                .scaleY(scale)
                .start();
    }

    // Prefetches the next track's cover when the current one is about to end.
    public void updateNextTrackPrefetch(com.vk.music.player.domain.state.PlayerState item) {
        LoopMode loopMode = player.getLoopMode();
        PlayingInfo playerInfo = item.getPlayingInfo();
        List<PlayerTrack> tracks = item.getTracks();

        // Returns early while more than 10 seconds remain, or when the current track repeats; a
        // null info counts as 0 seconds left and is stopped by the next check.
        if (remainingSecondsOf(playerInfo) > 10
                || loopMode == LoopMode.TRACK) {
            return;
        }

        PlayerTrack currentTrack = playerInfo == null ? null : playerInfo.getPlayerTrack();
        if (tracks.isEmpty() || currentTrack == null || !playerInfo.hasPlayerTrack()) {
            return;
        }

        // Takes the slot after the current track; a current track missing from the list gives
        // indexOf -1, so position 0.
        int position = tracks.indexOf(currentTrack) + 1;
        // Past the end only a list loop wraps: with 5 tracks and the current at index 4, position
        // 5 becomes 0 under LIST and the method returns otherwise.
        if (position >= tracks.size()) {
            if (loopMode != LoopMode.LIST) {
                return;
            }
            position = 0;
        }

        // The subscription is kept in compositeDisposable so onDestroy can dispose any prefetch
        // still running.
        compositeDisposable.add(ImagePrefetch.prefetch(tracks.get(position).getTrack().getCoverUrl(thumbSizePx)).subscribe());
    }

    public final void animateScale(View view, float scale) {
        // A 500 ms overshoot animation, giving the cover a slight bounce when playback starts or
        // pauses.
        view.animate()
                .setInterpolator(new OvershootInterpolator())
                .setDuration(500)
                .scaleX(scale)
                .scaleY(scale)
                .start();
    }

    public void updateProgress(PlayingInfo playerInfo) {
        // Durations stay in milliseconds here: the seek bar's max and progress are in ms, so later
        // code converts progress back with TimeUnit.
        int total = playerInfo == null ? 0 : playerInfo.getDurationMs();
        int current = playerInfo == null ? 0 : playerInfo.getPositionMs();

        if (total == 0) {
            // Progress resets only when no drag is going on, but the buffered bar and elapsed
            // label reset regardless.
            if (seekUpdatesEnabled) {
                seekBar.setProgress(0);
            }
            seekBar.setSecondaryProgress(0);
            elapsedTimeView.setText(formatTime(0));
        } else {
            // Max is touched only when the duration changes, so regular progress binds don't reset
            // it.
            if (seekBar.getMax() != total) {
                seekBar.setMax(total);
            }
            if (seekUpdatesEnabled) {
                seekBar.setProgress(current);
                updatePositionLabels(playerInfo);
            }
            // Buffered share of the duration: 200000 ms at 40 percent gives 80000 as secondary
            // progress.
            seekBar.setSecondaryProgress((int) (total / 100.0f * playerInfo.getBufferedPercent()));
        }
    }

    public final void applySeekBarColor(int color, boolean seekEnabled, boolean forceColorUpdate) {
        // Skips the work when color and enabled state are both unchanged, unless forced;
        // onThemeChanged forces it because it has just swapped in a new progress drawable that
        // carries none of the old filters.
        if (currentTintColor != color || this.seekEnabled != seekEnabled || forceColorUpdate) {
            this.currentTintColor = color;
            this.seekEnabled = seekEnabled;

            seekBar.setEnabled(seekEnabled);
            // A disabled seek bar gets color 0 on its thumb, while the progress layers keep the
            // given color.
            seekBar.getThumb().mutate().setColorFilter(seekEnabled ? color : 0, PorterDuff.Mode.SRC_IN);

            // Assumes the progress drawable is a LayerDrawable with at least three layers; layers
            // 1 and 2 are taken as progress and secondary progress, and mutate keeps the filters
            // off other users of the same drawable.
            LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable().mutate();
            Drawable trackProgressDrawable = progressDrawable.getDrawable(1).mutate();
            trackProgressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable trackSecondaryProgressDrawable = progressDrawable.getDrawable(2).mutate();
            trackSecondaryProgressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onActive() {
        nextButtonPulse.setActive(true);
        prevButtonPulse.setActive(true);
    }

    @Override
    public void onInactive() {
        nextButtonPulse.setActive(false);
        prevButtonPulse.setActive(false);
    }

    public final void updateTimeLabels(int remaining, int position) {
        // Each label is written only when its text differs, which avoids extra text updates on
        // frequent progress binds.
        String newElapsed = formatTime(position);
        if (!TextUtils.equals(newElapsed, elapsedTimeView.getText())) {
            elapsedTimeView.setText(newElapsed);
        }
        String newRemaining = formatRemaining(Math.max(0, remaining));
        if (!TextUtils.equals(newRemaining, remainingTimeView.getText())) {
            remainingTimeView.setText(newRemaining);
        }
    }

    public void updatePositionLabels(PlayingInfo playerInfo) {
        // Both values are in whole seconds, clamped so the position never exceeds the duration and
        // the remaining time never drops below zero.
        int position = positionSecondsOf(playerInfo);
        updateTimeLabels(remainingSecondsOf(playerInfo), position);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reacts to user drags only and needs a non-zero max; binds stop moving the bar meanwhile,
        // so these labels show the drag position.
        if (fromUser && seekBar.getMax() != 0) {
            PlayingInfo playerInfo = player.getPlayingInfo();
            int total = playerInfo == null ? 0 : (int) TimeUnit.MILLISECONDS.toSeconds(playerInfo.getDurationMs());
            // Progress is in milliseconds because updateProgress sets the max to the duration in
            // ms: 95000 of 180000 ms gives "1:35" and "-1:25".
            int current = (int) TimeUnit.MILLISECONDS.toSeconds(progress);

            updateTimeLabels(remainingSeconds(current, total), clampSeconds(current, total));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seekUpdatesEnabled = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the drop point to a whole percent: progress 45000 with max 180000 gives 4500000
        // / 180000 = 25.
        player.seekToPercent((int) ((float) (seekBar.getProgress() * 100) / seekBar.getMax()));
        // Re-enabled only after the seek is requested, so no bind moves the bar between release
        // and the seek call.
        this.seekUpdatesEnabled = true;
    }

    @Override
    public final void onThemeChanged() {
        // Each icon is tinted from the current theme's attributes; onThemeChanged must run again
        // for a new theme to reach them.
        addIcon = ContextExt.getTintedDrawable(itemView.getContext(), Drawables.ic_add, Attrs.icon_primary);
        prevIcon = ContextExt.getTintedDrawable(itemView.getContext(), Drawables.ic_prev, Attrs.icon_primary);
        skipBackIcon = ContextExt.getTintedDrawable(itemView.getContext(), Drawables.ic_skip_back, Attrs.icon_primary);
        playIcon = ContextExt.getTintedDrawable(itemView.getContext(), Drawables.ic_play, Attrs.icon_primary);
        pauseIcon = ContextExt.getTintedDrawable(itemView.getContext(), Drawables.ic_pause, Attrs.icon_primary);
        nextIcon = ContextExt.getTintedDrawable(itemView.getContext(), Drawables.ic_next, Attrs.icon_primary);
        skipForwardIcon = ContextExt.getTintedDrawable(itemView.getContext(), Drawables.ic_skip_forward, Attrs.icon_primary);
        moreIcon = ContextExt.getTintedDrawable(itemView.getContext(), Drawables.ic_more, Attrs.icon_primary);
        podcastPlaceholder = ContextExt.getTintedDrawable(itemView.getContext(), Drawables.podcast_placeholder, Attrs.icon_placeholder);

        Drawable progressDrawable = ContextExt.getDrawableCompat(itemView.getContext(), Drawables.seek_bar_progress);
        // With the accent flag, the progress drawable, track background and thumb are all tinted
        // with the accent color before being set on the seek bar.
        if (useAccentTint) {
            if (progressDrawable != null) {
                progressDrawable.setTintList(ColorStateList.valueOf(ThemeColors.getAttrColor(Attrs.accent_color)));
            }
            seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(ThemeColors.getAttrColor(Attrs.accent_color)));
            seekBar.setThumbTintList(ColorStateList.valueOf(ThemeColors.getAttrColor(Attrs.accent_color)));
        }
        seekBar.setProgressDrawable(progressDrawable);
        updateAccentColor(useAccentTint);
        defaultTintColor = itemView.getContext().getResources().getColor(Colors.player_seek_default);

        adOverlayImage = ContextExt.getDrawableCompat(itemView.getContext(), Drawables.ad_overlay);

        downloadView.setTintColor(ContextExt.resolveColor(itemView.getContext(), Attrs.icon_primary));

        // Rebinds with a forced color update so the new progress drawable gets its filters and the
        // layout methods push the new icons onto the buttons; without a state nothing is rebound.
        if (getState() != null) {
            bindState(getState(), Boolean.TRUE);
        }
    }

    @Override
    public void setActionTracker(MusicActionTracker actionTracker) {
        // May stay null; each use in onClick and openTrackBottomSheet checks for null first.
        this.actionTracker = actionTracker;
    }

    public final void updateButtons(PlayingInfo playerInfo) {
        if (playerInfo != null) {
            // Each button follows the matching player permission; add uses the generic other
            // action.
            setButtonEnabled(playPauseButton, playerInfo.isActionAllowed(PlayerAction.playPause));
            setButtonEnabled(addButton, playerInfo.isActionAllowed(PlayerAction.other));

            MusicTrack track = playerInfo.getMusicTrack();
            if (track != null) {
                // Podcasts and articles map prev and next to seeking, so both stay enabled
                // regardless of permissions or the track list.
                if (track.isPodcast() || track.isArticle()) {
                    setButtonEnabled(prevButton, true);
                    setButtonEnabled(nextButton, true);
                } else {
                    int trackListSize = player.getTrackList().size();
                    // Other tracks need both the permission and a non-empty player track list.
                    setButtonEnabled(prevButton, playerInfo.isActionAllowed(PlayerAction.changeTrackPrev) && trackListSize > 0);
                    setButtonEnabled(nextButton, playerInfo.isActionAllowed(PlayerAction.changeTrackNext) && trackListSize > 0);
                }
            } else {
                // With no MusicTrack the method returns here, leaving the more and ad buttons and
                // the tooltip as they were.
                return;
            }

            setButtonEnabled(moreButton, playerInfo.isActionAllowed(PlayerAction.more));
            // The subscribe button shows only for non-content with the feature toggle on.
            if (!playerInfo.isContent() && FeatureToggles.get().getMusic().isSubscribeButtonEnabled()) {
                adButton.setVisibility(View.VISIBLE);
            } else {
                adButton.setVisibility(View.GONE);
            }

            // Featured tracks show the stories-cover tooltip anchored on the more button on each
            // call that reaches here.
            if (track.featured) {
                storiesCoverHelper.show("music:stories_cover", moreButton, false);
            }
        } else {
            setButtonEnabled(playPauseButton, false);
            setButtonEnabled(addButton, false);
            setButtonEnabled(prevButton, false);
            setButtonEnabled(nextButton, false);
            setButtonEnabled(moreButton, false);
            adButton.setVisibility(View.GONE);
        }
    }

    public final void updateTitleStyle(PlayingInfo playerInfo) {
        if (playerInfo == null) {
            return;
        }

        // Under the subscribe mode the explicit badge is cleared; otherwise it follows the track's
        // explicit flag, and no track means no badge.
        boolean nowSubscribe = !playerInfo.isContent() && FeatureToggles.get().getMusic().isSubscribeButtonEnabled();
        if (nowSubscribe) {
            ExplicitBadge.apply(titleView, false, Colors.explicit_tint);
        } else {
            MusicTrack musicTrack = playerInfo.getMusicTrack();
            boolean nowRedText = musicTrack != null && musicTrack.explicit;
            ExplicitBadge.apply(titleView, nowRedText, Colors.explicit_tint);
        }
    }

    @Override
    public void onSlide(float progress) {
        // During a sheet drag the scale follows the slide progress up to the playing or paused
        // target, as computed in scaleView.
        float scale = scaleForState();
        scaleView(rootView, progress, scale);
    }

    public final void updateDownloadView(DownloadingState downloadingState) {
        // The add button always hides here; the download view shows only when the holder isn't
        // limited, so limited mode shows neither.
        ViewExtensions.setVisible(addButton, false);
        ViewExtensions.setVisible(downloadView, !isLimited);

        if (!isLimited) {
            downloadView.setState(downloadingState);
        }
    }

    public void updateSpeedLabel() {
        // Only Podcast writes the speed text here; the other skins set or hide it in their layout
        // methods.
        switch (skinType) {
            case Audio -> {
            }
            case Podcast -> {
                float playbackSpeed = player.getPlaybackSpeed();
                speedView.setText(speedFormat.format(playbackSpeed));
            }
            case ExternalAudio -> {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks need an activity; without one every branch is skipped.
        Activity activity = ContextExt.findActivity(v.getContext());
        if (activity == null) {
            return;
        }

        // Assumes a bound state; advertisement status is read from the info stored by the last
        // bind.
        PlayingInfo playerInfo = getState().getPlayingInfo();
        boolean hasAd = hasAdvertisement();

        int id = v.getId();
        if (id == Ids.ad_button) {
            // An active ad records the click on the info; otherwise the ad button opens the
            // subscription restriction popup.
            if (playerInfo != null && hasAd) {
                playerInfo.onAdAction(AdvertisementInfo.Action.CLICK);
            } else {
                showRestrictionPopup();
            }
        } else if (id == Ids.add) {
            if (playerInfo == null) {
                return;
            }

            MusicTrack currentTrack = playerInfo.getMusicTrack();
            if (currentTrack == null) {
                return;
            }

            boolean isAudioInLib = trackActions.isInLibrary(currentTrack);
            // The add request and the like hint run only when the track is in the library or
            // marked saved; otherwise this click does nothing.
            if (isAudioInLib || currentTrack.saved) {
                if (actionTracker != null) {
                    actionTracker.onAction(MusicActionTracker.Action.AddToMe, new MusicActionTracker.Params.Track(currentTrack.trackCode));
                }
                markLikeHintShown(currentTrack);
                // The toast helper wraps the add request and subscribeSilently starts it; the
                // result is not used here.
                RxHelpers.subscribeSilently(com.vk.music.ui.common.ToastHelpers.withToast(trackActions.addTrack(currentTrack, getLaunchContext()), Strings.track_added));
            }
        } else if (id == Ids.download) {
            if (isLimited) {
                return;
            }

            if (playerInfo == null) {
                return;
            }

            MusicTrack currentTrack = playerInfo.getMusicTrack();
            if (currentTrack == null) {
                return;
            }

            DownloadingState downloadingState = currentTrack.downloadingState;
            // Clicks are ignored while a download is running, so a second tap can't start or
            // cancel one.
            if (downloadingState instanceof DownloadingState.Downloading) {
                return;
            }

            // Wraps the handler in TrackActionsDelegate and uses that for remove or download; a
            // downloaded track is removed, any other starts a download and is reported first.
            TrackActionHandler trackActions = new com.vk.music.bottomsheets.track.TrackActionsDelegate(this.trackActions);
            if (currentTrack.isDownloaded()) {
                trackActions.removeDownload(v.getContext(), currentTrack, false);
            } else {
                if (actionTracker != null) {
                    actionTracker.onAction(MusicActionTracker.Action.Download, new MusicActionTracker.Params.Track(currentTrack.trackCode));
                }
                trackActions.download(v.getContext(), currentTrack);
            }
        } else if (id == Ids.speed) {
            showSpeedSheet(activity);
        } else if (id == Ids.artist) {
            if (isLimited) {
                return;
            }

            // With an active ad the artist line holds the no-ads offer, so a tap opens the
            // restriction popup instead of navigation.
            if (hasAd) {
                showRestrictionPopup();
            } else {
                MusicTrack track = playerInfo != null ? playerInfo.getMusicTrack() : null;
                if (playerInfo != null && track != null) {
                    // Podcasts open the owner's podcast page, articles open the owner from their
                    // TTS info when present, and other tracks open the artist chooser after
                    // tracking.
                    if (track.isPodcast()) {
                        new PodcastFragment.Builder(track.ownerId)
                                .setLaunchContext(MusicPlaybackLaunchContext.FROM_PLAYER)
                                .open(activity);
                    } else if (track.isArticle()) {
                        ArticleTtsInfo tts = track.articleTts.getInfo();
                        if (tts != null) {
                            com.vk.common.links.LinkHandler.openOwner(activity, tts.getOwnerId());
                        }
                    } else {
                        if (actionTracker != null) {
                            actionTracker.onAction(MusicActionTracker.Action.GoToArtist, new MusicActionTracker.Params.Track(track.trackCode));
                        }
                        com.vk.music.artists.chooser.ArtistChooser.show(activity, track, getLaunchContext());
                    }
                }
            }
        } else if (id == Ids.prev) {
            // Audio changes track and Podcast and ExternalAudio seek; AudioStream has no case, and
            // applyAudioStreamLayout hides these buttons.
            switch (skinType) {
                case Audio -> player.previous(true);
                case Podcast, ExternalAudio -> player.seekBack();
            }
        } else if (id == Ids.play_pause) {
            player.togglePlayPause();
        } else if (id == Ids.next) {
            switch (skinType) {
                case Audio -> player.next();
                case Podcast, ExternalAudio -> player.seekForward();
            }
        } else if (id == Ids.more) {
            if (playerInfo == null) {
                return;
            }

            Context context = v.getContext();
            // Walks the ContextWrapper chain until it reaches an Activity or a context that isn't
            // a wrapper.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            boolean hasActivity = context instanceof Activity;

            // Content opens the track sheet only when an activity and a player track are
            // available; ads route the tap to the ad-choice action.
            if (playerInfo.isContent()) {
                PlayerTrack track = playerInfo.hasPlayerTrack() ? playerInfo.getPlayerTrack() : null;

                if (hasActivity && track != null) {
                    openTrackBottomSheet((Activity) context, track);
                }
            } else {
                playerInfo.onAdAction(AdvertisementInfo.Action.AD_CHOICE_CLICK);
            }
        } else {
            // Any other id, such as the item view itself, just closes the stories-cover tooltip.
            storiesCoverHelper.hide();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        storiesCoverHelper.hide();
    }

    @Override
    public void onDestroy() {
        // The bus subscription exists only after a bind, hence the null check; the prefetch bag
        // and both hold-to-seek helpers are released as well.
        if (playerSubscription != null) {
            playerSubscription.dispose();
        }
        compositeDisposable.dispose();
        prevButtonPulse.release();
        nextButtonPulse.release();
    }

    public final String formatTime(int seconds) {
        // Minutes are not wrapped into hours: 125 gives "2:05" and 3725 gives "62:05".
        int mins = seconds / 60;
        int secs = seconds % 60;
        return String.format(Locale.getDefault(), "%d:%02d", mins, secs);
    }

    public final String formatRemaining(int seconds) {
        // Same layout with a leading minus: 65 gives "-1:05".
        int mins = seconds / 60;
        int secs = seconds % 60;
        return String.format(Locale.getDefault(), "-%d:%02d", mins, secs);
    }

    public final float scaleForState() {
        // Playing shows the panel at full size and paused at 0.8; it needs a bound state.
        return getState().getPlaybackState().isPlaying() ? 1f : 0.8f;
    }

    public final boolean isTrackInMyMusic(MusicTrack track) {
        // Java precedence groups this as inLibrary or (saved and not downloaded), so a saved but
        // downloaded track counts only if the library says so.
        return trackActions.isInLibrary(track) || track.saved && !track.isDownloaded();
    }

    public final void openTrackBottomSheet(Activity activity, PlayerTrack track) {
        // Limited mode opens the sheet with the Limited launch point, full mode with Full.
        MusicBottomSheetLaunchPoint.Player launchPoint = isLimited
                ? new MusicBottomSheetLaunchPoint.Player.Limited(track)
                : new MusicBottomSheetLaunchPoint.Player.Full(track);

        // The tracker and track are copied into locals so the lambda keeps reporting to this
        // tracker and this track even if either field changes while the sheet is open.
        MusicActionTracker actionTracker = this.actionTracker;
        MusicTrack musicTrack = track.getTrack();
        MusicBottomSheetActionTracker tracker = actionTracker != null
                ? (event) -> reportBottomSheetAction(actionTracker, musicTrack, event)
                : null;

        MusicComponents.get()
                .getBottomSheets()
                .showTrackSheet(activity, launchPoint, musicTrack, player.getCurrentSource(), tracker, false);
    }

    public final void showRestrictionPopup() {
        restrictionDisplayer.show("ads", getLaunchContext(), "", MusicRestrictionPopupDisplayer.SubscriptionPopupType.DEFAULT);
    }

    public final void markLikeHintShown(MusicTrack track) {
        // Only featured tracks that would use the Audio skin show the hint, and the flag is set
        // before showing so maybeShowLikeHint won't repeat it.
        if (track != null && track.featured && skinTypeFor(track) == SkinType.Audio) {
            likeHintShown = true;
            HintsFeature.get().getHintsController().show(moreButton,
                    HintId.INFO_BUBBLE_MUSIC_LIKE_TRACK.getId(),
                    null,
                    null,
                    null);
        }
    }

    public final void maybeShowLikeHint() {
        // Once shown, no later bind shows the hint again; it also needs a state with a player
        // track whose track is not yet in the user's music.
        if (likeHintShown) return;

        com.vk.music.player.domain.state.PlayerState state = getState();
        if (state == null) return;

        PlayingInfo playerInfo = state.getPlayingInfo();
        PlayerTrack track = playerInfo != null && playerInfo.hasPlayerTrack() ? playerInfo.getPlayerTrack() : null;
        if (track == null) return;

        MusicTrack musicTrack = track.getTrack();
        if (isTrackInMyMusic(musicTrack)) return;

        markLikeHintShown(musicTrack);
    }

    public final void applyAudioLayout(MusicTrack track) {
        // Tracks already in the user's music show the add button; others show the download view
        // via updateDownloadView.
        if (isTrackInMyMusic(track)) {
            addButton.setImageDrawable(addIcon);
            ViewExtensions.setVisible(addButton, true);
            ViewExtensions.setVisible(downloadView, false);
        } else {
            updateDownloadView(track.downloadingState);
        }

        ViewExtensions.setVisible(prevButton, true);
        ViewExtensions.setVisible(nextButton, true);
        nextButton.setImageDrawable(nextIcon);
        nextButton.setContentDescription(itemView.getContext().getString(Strings.next_description));
        prevButton.setImageDrawable(prevIcon);
        prevButton.setContentDescription(itemView.getContext().getString(Strings.prev_description));
        // The speed label hides for plain audio, and the badge hides too; prev and next get
        // track-change icons and descriptions.
        speedView.setVisibility(View.GONE);
        ViewExtensions.setVisible(moreButton, true);
        ViewExtensions.setVisible(badgeImage, false);
        ViewExtensions.setVisible(seekBar, true);
        ViewExtensions.setVisible(elapsedTimeView, true);
        ViewExtensions.setVisible(remainingTimeView, true);
        ((ViewGroup.MarginLayoutParams) speedView.getLayoutParams()).setMarginStart(Screen.dp(8));
        ((ViewGroup.MarginLayoutParams) moreButton.getLayoutParams()).setMarginEnd(Screen.dp(0));
    }

    public final void applyPodcastLayout() {
        // Speed text is set from the player so the label is current as it becomes visible; prev
        // and next switch to skip icons.
        float playbackSpeed = player.getPlaybackSpeed();
        speedView.setText(speedFormat.format(playbackSpeed));
        ViewExtensions.setVisible(prevButton, true);
        ViewExtensions.setVisible(nextButton, true);
        nextButton.setImageDrawable(skipForwardIcon);
        nextButton.setContentDescription(itemView.getContext().getString(Strings.skip_forward_description));
        prevButton.setImageDrawable(skipBackIcon);
        prevButton.setContentDescription(itemView.getContext().getString(Strings.skip_back_description));
        speedView.setVisibility(View.VISIBLE);
        ViewExtensions.setVisible(addButton, false);
        ViewExtensions.setVisible(downloadView, false);
        ViewExtensions.setVisible(moreButton, true);
        ViewExtensions.setVisible(badgeImage, false);
        ViewExtensions.setVisible(seekBar, true);
        ViewExtensions.setVisible(elapsedTimeView, true);
        ViewExtensions.setVisible(remainingTimeView, true);
        ((ViewGroup.MarginLayoutParams) speedView.getLayoutParams()).setMarginStart(Screen.dp(8));
        ((ViewGroup.MarginLayoutParams) moreButton.getLayoutParams()).setMarginEnd(Screen.dp(0));
    }

    public final void applyExternalAudioLayout(MusicTrack track) {
        float playbackSpeed = player.getPlaybackSpeed();
        ViewExtensions.setVisible(prevButton, true);
        ViewExtensions.setVisible(nextButton, true);
        speedView.setText(speedFormat.format(playbackSpeed));
        nextButton.setImageDrawable(skipForwardIcon);
        nextButton.setContentDescription(itemView.getContext().getString(Strings.skip_forward_description));
        prevButton.setImageDrawable(skipBackIcon);
        prevButton.setContentDescription(itemView.getContext().getString(Strings.skip_back_description));
        speedView.setVisibility(View.VISIBLE);
        ViewExtensions.setVisible(addButton, false);
        ViewExtensions.setVisible(downloadView, false);
        ViewExtensions.setVisible(moreButton, true);
        // The badge shows only when the article's TTS info is present; otherwise the layout
        // matches the podcast one.
        ViewExtensions.setVisible(badgeImage, track.articleTts.getInfo() != null);
        ViewExtensions.setVisible(seekBar, true);
        ViewExtensions.setVisible(elapsedTimeView, true);
        ViewExtensions.setVisible(remainingTimeView, true);
        ((ViewGroup.MarginLayoutParams) speedView.getLayoutParams()).setMarginStart(Screen.dp(8));
        ((ViewGroup.MarginLayoutParams) moreButton.getLayoutParams()).setMarginEnd(Screen.dp(0));
    }

    public final void applyAudioStreamLayout() {
        // Live streams hide prev, next, add, download and the whole seek area, show the badge and
        // speed, and widen the speed and more margins to 54dp.
        speedView.setText(speedFormat.format(player.getPlaybackSpeed()));
        ViewExtensions.setVisible(prevButton, false);
        ViewExtensions.setVisible(nextButton, false);
        ViewExtensions.setVisible(speedView, true);
        ViewExtensions.setVisible(addButton, false);
        ViewExtensions.setVisible(downloadView, false);
        ViewExtensions.setVisible(moreButton, true);
        ViewExtensions.setVisible(badgeImage, true);
        ViewExtensions.setVisible(seekBar, false);
        ViewExtensions.setVisible(elapsedTimeView, false);
        ViewExtensions.setVisible(remainingTimeView, false);
        ((ViewGroup.MarginLayoutParams) speedView.getLayoutParams()).setMarginStart(Screen.dp(54));
        ((ViewGroup.MarginLayoutParams) moreButton.getLayoutParams()).setMarginEnd(Screen.dp(54));
    }
}
