/*
 * Binds a PlayerSnapshot into the full-size player controls: cover art, title and artist, a seek
 * bar with elapsed and remaining labels, transport buttons, and like, download and speed controls.
 * bindPlayerState is the central path, reached from bind and from updateTint. It refreshes the
 * cover, seek tint, labels and button states, picks a SkinType from the track kind, and shows or
 * hides controls to suit it. It also prefetches the next cover and subscribes once to track update
 * events. Taps go through onClick, dispatched by view id, and the SeekBar callbacks toggle
 * seekUpdatesEnabled so incoming snapshots do not move the thumb during a drag. Image loads,
 * prefetches, like requests and the event subscription are released in onDestroy.
 */
package com.vk.music.view.player.holders;

import imageloader.ImageLoader;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import actions.TrackActions;

import artists.ArtistRouter;

import com.vk.music.utils.TitleDecorator;

import likes.LikeRequest;

import com.vk.log.L;

import menus.DownloadActions;
import menus.TrackMenu;

import modalui.CoverPager;
import modalui.ModalTheme;

import musicbridge.AuthRouter;
import musicbridge.MusicBridge;
import musicbridge.UiReporter;

import musicplayer.MusicPlayer;

import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.core.util.Screen;
import com.vk.core.view.DownloadingView;
import com.vk.core.view.FlyView;
import com.vk.dto.common.DownloadingState;
import com.vk.dto.common.id.UserId;
import com.vk.dto.hints.HintId;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.music.Thumb;
import com.vk.dto.music.article.ArticleTtsInfo;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.player.AdvertisementInfo;
import com.vk.music.player.LoopMode;
import com.vk.music.player.PlayerAction;
import com.vk.music.player.PlayerState;
import com.vk.music.player.PlayerTrack;
import com.vk.music.podcasts.list.PodcastEpisodesListFragment;
import com.vk.music.restriction.MusicRestrictionPopupDisplayer;
import com.vk.music.view.ThumbsImageView;
import com.vk.stat.scheme.SchemeStat;
import com.vk.toggle.Features;

import events.MusicEvent;
import events.TrackUpdatedEvent;

import experiments.MusicExperiments;

import flyimages.CoverResources;

import views.ViewUtils;

import shared.HintManager;
import bridges.AccountProvider;

import vibration.VibrationUtils;

import musicui.Popups;
import musicui.BaseHolder;

import playlists.PlaylistModel;

import popupoptions.PopupOptions;

import profile.ProfileOpener;

import playback.PlaybackStatus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import utils.ToastUtils;
import utils.ResourceUtils;

import com.vk.music.ui.R;

import speed.SpeedPopupAdapter;

import themes.TintableView;

import xsna.MusicTitleFormatter;

import toggles.FeatureToggles;

import trackholders.TrackHolder;

import trackmenu.MenuMode;
import trackmenu.PlaybackListener;
import trackmenu.TrackInPlaylist;

import outline.OutlineProviders;
import outline.RoundedBackgroundDrawable;

import screen.ScreenHost;

import lifecycle.Lifecycle;

import snapshot.PlayerSnapshot;

import menu.MenuRouter;

import tracking.TrackingScreenProvider;

import dialogs.PopupDialogs;

import schedulers.SchedulerProvider;

/**
 * Виджет контролов аудио.
 */
public class MusicBigPlayerControlsHolder extends BaseHolder<PlayerSnapshot> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		TintableView, ScreenHost, TrackingScreenProvider, Lifecycle {

	//region Widgets

	public final View coverContainer;

	/**
	 * Its text switches between the ad "learn more" string and the subscription string.
	 * updateButtonStates shows it only for a non-track state when a subscription is offered.
	 */
	public final TextView subscribeButton;

	/**
	 * Tapping it sends a like at the current seek position and plays a press animation, a cover
	 * flash, a vibration and a fly effect.
	 */
	public final FrameLayout likeContainer;
	/**
	 * Its alpha is raised to 1 and faded back to 0 on each like tap, 100 ms each way.
	 */
	public final ImageView coverOverlay;

	public final ThumbsImageView coverImage;
	/**
	 * Visible for the Audio, Podcast and ExternalAudio skins and hidden for AudioStream.
	 */
	public final FlyView shareFlyView;
	/**
	 * Reset whenever the bound PlayerTrack instance changes; loadCoverArt feeds it bitmaps while
	 * playback is running.
	 */
	public final FlyView likeFlyView;
	public final ImageButton likeButton;
	/**
	 * Never shown in compact mode, where updateDownloadButton keeps it hidden and onClick ignores
	 * it.
	 */
	public final DownloadingView downloadView;

	public final TextView titleView;
	public final TextView artistView;
	public final TextView remainingTimeView;
	public final TextView elapsedTimeView;
	/**
	 * Its max is the duration in milliseconds (set in updateProgress), so progress values are
	 * milliseconds as well.
	 */
	public final SeekBar seekBar;
	/**
	 * Shows the playback speed through speedFormat; hidden for the Audio skin and opens the speed
	 * dialog when tapped.
	 */
	public final TextView speedView;

	/**
	 * Opens the track menu for the current PlayerTrack.
	 */
	public final ImageButton moreButton;
	/**
	 * Acts as "previous track" for the Audio skin and as rewind for Podcast and ExternalAudio. It
	 * is hidden for AudioStream, and onClick ignores that skin.
	 */
	public final ImageButton prevButton;
	/**
	 * Visible for AudioStream, and for ExternalAudio only when the track carries article TTS info.
	 */
	public final ImageView auxIcon;
	public final ImageButton playPauseButton;
	public final ImageButton nextButton;
	//endregion
	public final TrackHolder prevTrackHolder;
	/**
	 * The TrackHolders are built with offsets -1 and 1 on the prev and next buttons. onShow and
	 * onHide toggle their visibility, and onDestroy releases them.
	 */
	public final TrackHolder nextTrackHolder;

	//region DataResources
	public Drawable prevDrawable;
	/**
	 * Every drawable in this region is reloaded by updateTint, so any theme change replaces these
	 * references.
	 */
	public Drawable rewindDrawable;
	public Drawable playDrawable;
	public Drawable pauseDrawable;
	public Drawable nextDrawable;
	public Drawable forwardDrawable;
	public Drawable repeatDrawable;
	public Drawable likeDrawable;
	/**
	 * Placeholder used for podcast covers; other tracks use the fixed music placeholder resource.
	 */
	public Drawable emptyPlaceholderDrawable;
	public Drawable backgroundDrawable;
	/**
	 * Drawn over the cover only while the state is not a regular track.
	 */
	public Drawable coverOverlayDrawable;

	/**
	 * Seek bar tint for regular tracks; inactiveColor is used for non-track states.
	 */
	public int activeColor;
	public int inactiveColor;
	/**
	 * Resolved from the theme accent attribute in updateTint.
	 */
	public int accentColor;

	//endregion

	//region State
	public boolean seekUpdatesEnabled = true;
	/**
	 * Cached tint, compared together with seekEnabled so updateSeekBarColor re-applies color
	 * filters only on a change. It starts at 0, so the first call with a non-zero color always
	 * applies.
	 */
	public int currentTint = 0;
	public boolean seekEnabled = false;
	/**
	 * Created lazily in bindPlayerState and recreated on a later bind if it has been disposed;
	 * onDestroy disposes it.
	 */
	public Disposable playerSubscription;
	/**
	 * Set once showLikeHint actually shows the hint; after that checkLikeHint returns at once.
	 */
	public boolean likeHintShown = false;
	/**
	 * Refreshed from each bound state; isAdPlaying and the cover of non-track states read it.
	 */
	public AdvertisementInfo advertisementInfo = null;
	/**
	 * In compact mode the download view stays hidden, and taps on the artist and download views
	 * are ignored.
	 */
	public final boolean compact;
	/**
	 * Pixel width passed to getThumbUrl for both the log line and the next-track prefetch.
	 */
	public final int urlMaxLength = Screen.dp(300);
	/**
	 * Chosen on every bind with a track. It decides what the prev and next buttons do and whether
	 * updatePodcastTime refreshes the speed label.
	 */
	public SkinType skinType = SkinType.Audio;
	/**
	 * Formats speeds with at most one decimal: 1.5 gives "1.5x" and 1.0 gives "1x".
	 */
	public final NumberFormat speedFormat = new DecimalFormat("#.#x");
	public final TrackActions trackActions;
	public final MusicPlayer playerController;
	public final AuthRouter authRouter;
	public final PlaylistModel.PlaylistSource<PlayerTrack> playlistObservable;
	/**
	 * Holds avatar loads, cover prefetches and like requests; onDestroy clears it.
	 */
	public final CompositeDisposable compositeDisposable = new CompositeDisposable();
	public final MusicRestrictionPopupDisplayer restrictionPopup;
	public final MenuRouter menuRouter;
	/**
	 * Holds the track's unique id rather than a URL, and serves only to log once per change of
	 * track.
	 */
	public String lastTrackUrl = null;
	/**
	 * Compared by reference to detect a new PlayerTrack. The track event pipeline filters against
	 * it and writes updated tracks into it.
	 */
	public PlayerTrack currentTrack = null;
	public final UiReporter uiReporter;
	/**
	 * May be null; when it is present and not expanded, each bind animates the cover scale.
	 */
	public final CoverPager.CoverHelper coverHelper;
	//endregion

	public enum SkinType {
		/** Обычный трек */
		Audio,
		/** Podcast */
		Podcast,
		/**
		 * Tracks for which isExternalAudio is true; their prev and next buttons rewind and
		 * fast-forward.
		 */
		ExternalAudio,

		/** Прямой эфир */
		AudioStream
	}

	/**
	 * Setup order matters. updateTint reads seekBar and downloadView, so both are found before it
	 * runs. It also loads the drawables that the like, prev, play/pause, next and more buttons
	 * take right after it. The collaborator fields are assigned last, and the TrackHolders get the
	 * playerController parameter directly.
	 */
	public MusicBigPlayerControlsHolder(ViewGroup parent, TrackActions trackActions, MusicPlayer playerController,
	AuthRouter authRouter, PlaylistModel.PlaylistSource<PlayerTrack> playlistObservable, MusicRestrictionPopupDisplayer musicRestrictionPopupDisplayer,
	MenuRouter menuRouter, UiReporter uiReporter, boolean compact, CoverPager.CoverHelper coverHelper) {
		super(R.layout.music_big_player_controls, parent);
		this.compact = compact;

		// Taps on the container fall through to onClick's final branch, which dismisses reported
		// UI hints.
		itemView.setOnClickListener(this);
		coverContainer = itemView.findViewById(R.id.cover_container);
		subscribeButton = itemView.findViewById(R.id.subscribe_button);
		subscribeButton.setOnClickListener(this);
		activeColor = ResourceUtils.resolveColor(itemView.getContext(), R.attr.music_player_active_color);
		inactiveColor = itemView.getContext().getResources().getColor(R.color.music_player_inactive);

		shareFlyView = itemView.findViewById(R.id.fly_view_share);
		// loadCoverArt picks a random index in [0, 30) for addBitmap, the same count set here.
		shareFlyView.setCountSection(30);
		shareFlyView.setMImageSizePx(Screen.dp(25));

		likeFlyView = itemView.findViewById(R.id.fly_view_like);
		likeFlyView.setCountSection(30);
		likeFlyView.setMImageSizePx(Screen.dp(18));
		// Each bitmap in flight pulses with createPulseAnimator.
		likeFlyView.setCustomAnimationWhileFlyingProvider(MusicBigPlayerControlsHolder::createPulseAnimator);

		titleView = itemView.findViewById(R.id.title);
		artistView = itemView.findViewById(R.id.artist);
		artistView.setOnClickListener(this);
		remainingTimeView = itemView.findViewById(R.id.remaining_time);
		// Both time labels are excluded from accessibility; the seek bar remains focusable.
		remainingTimeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		elapsedTimeView = itemView.findViewById(R.id.elapsed_time);
		elapsedTimeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		coverImage = itemView.findViewById(R.id.cover_image);
		seekBar = itemView.findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setFocusable(true);
		seekBar.setClickable(true);

		auxIcon = itemView.findViewById(R.id.aux_icon);
		auxIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.music_player_ic_aux));

		likeContainer = itemView.findViewById(R.id.like_container);
		likeContainer.setOnClickListener(this);

		coverOverlay = itemView.findViewById(R.id.cover_overlay);
		// This runs before updateTint, with seeking disabled. Because currentTint starts at 0, it
		// applies unless the resolved color is itself 0.
		updateSeekBarColor(activeColor, true, false);

		downloadView = itemView.findViewById(R.id.download_view);
		downloadView.setOnClickListener(this);

		// Must run here: after seekBar and downloadView are looked up, and before the buttons
		// below read the drawables it loads.
		updateTint();

		likeButton = itemView.findViewById(R.id.like_button);
		likeButton.setImageDrawable(likeDrawable);
		likeButton.setOnClickListener(this);

		speedView = itemView.findViewById(R.id.speed);
		speedView.setOnClickListener(this);

		prevButton = itemView.findViewById(R.id.prev_button);
		prevButton.setImageDrawable(prevDrawable);
		ViewUtils.setClickListener(prevButton, this);

		// Offset -1 ties this holder to the previous track; the one on the next button uses 1.
		prevTrackHolder = new TrackHolder(prevButton, playerController, -1).attach();

		playPauseButton = itemView.findViewById(R.id.play_pause_button);
		playPauseButton.setImageDrawable(playDrawable);
		playPauseButton.setOnClickListener(this);
		ViewUtils.setClickListener(playPauseButton, this);

		nextButton = itemView.findViewById(R.id.next_button);
		nextButton.setImageDrawable(nextDrawable);
		ViewUtils.setClickListener(nextButton, this);

		nextTrackHolder = new TrackHolder(nextButton, playerController, 1).attach();

		moreButton = itemView.findViewById(R.id.more_button);
		moreButton.setImageDrawable(repeatDrawable);
		moreButton.setOnClickListener(this);

		// Oval background with a 0.5 dp stroke; the oval outline provider gives the container a
		// matching outline.
		RoundedBackgroundDrawable bg = new RoundedBackgroundDrawable(ContextCompat.getColor(itemView.getContext(), R.color.music_player_like_background));
		bg.setOval(true);
		bg.setStrokeWidth(Screen.dpFloat(0.5f));
		bg.setStrokeColor(ContextCompat.getColor(itemView.getContext(), R.color.music_player_like_stroke));
		likeContainer.setBackground(bg);
		likeContainer.setOutlineProvider(OutlineProviders.OVAL);

		this.trackActions = trackActions;
		this.playerController = playerController;
		this.authRouter = authRouter;
		this.playlistObservable = playlistObservable;
		this.restrictionPopup = musicRestrictionPopupDisplayer;
		this.menuRouter = menuRouter;
		this.uiReporter = uiReporter;
		this.coverHelper = coverHelper;
	}

	/**
	 * Read on every updateButtonStates call, so a toggle change applies on the next bind.
	 */
	public static boolean isLikeInPlayerEnabled() {
		return FeatureToggles.isEnabled(Features.Type.FEATURE_MUSIC_LIKE_IN_PLAYER);
	}

	/**
	 * Animates scale from its current value to 2x over 500 ms with a bounce curve. It repeats
	 * forever in reverse, so it goes 1, 2, 1, 2 and so on until the FlyView stops it.
	 */
	public static ObjectAnimator createPulseAnimator(View inCenter) {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 2f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 2f);

		ObjectAnimator bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(inCenter, pvhX, pvhY);
		bounceAnimator.setDuration(500);
		bounceAnimator.setInterpolator(new BounceInterpolator());
		bounceAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		bounceAnimator.setRepeatMode(ObjectAnimator.REVERSE);

		return bounceAnimator;
	}

	@Override
	public void bind(PlayerSnapshot playerSnapshot) {
		// Passes FALSE, so the seek bar is recolored only when its color or enabled flag actually
		// changes.
		bindPlayerState(playerSnapshot, Boolean.FALSE);
	}

	/**
	 * подгрузка картинки для fly эффекта
	 * */
	public final void loadCoverArt(UserId fromUserId, long progress, boolean forced) {
		// Compares the account's own id with the given one. onClick passes the account id with
		// forced true, so a like tap loads the user-avatar resource.
		final boolean isUserProfile = AccountProvider.instance().getUserId().equals(fromUserId);

		// Without forced, only ids other than the account's own trigger a load, and those use the
		// default avatar.
		if (forced || !isUserProfile) {
			// Builds a res-scheme Uri whose path is the numeric resource id.
			Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(
					isUserProfile ? CoverResources.USER_AVATAR : CoverResources.DEFAULT_AVATAR)).build();

			// Decodes on the io scheduler and delivers on the main thread. Adding the observer to
			// compositeDisposable lets onDestroy cancel it.
			compositeDisposable.add(ImageLoader.loadBitmap(uri).subscribeOn(SchedulerProvider.background.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new DisposableObserver<Bitmap>() {
				@Override
				public void onNext(Bitmap bitmap) {
					// Bitmaps are added only while playback is running, so a load that finishes
					// after a pause shows nothing.
					if (getLikeFlyView(MusicBigPlayerControlsHolder.this) != null && getPlayerController(MusicBigPlayerControlsHolder.this).isPlaying()) {
						getLikeFlyView(MusicBigPlayerControlsHolder.this).addBitmap(bitmap, new Random().nextInt(30));
					}
				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onComplete() {

				}
			}));
		}
	}

	/**
	 * trackEventOnly is passed through as the force flag of updateSeekBarColor: TRUE from
	 * updateTint re-applies tints to the fresh progress drawable. With a track, the cover, labels,
	 * buttons and skin controls are updated; without one, the view is cleared. Both paths then
	 * refresh play/pause, prefetch, cover scale and the event subscription.
	 */
	public final void bindPlayerState(PlayerSnapshot snapshot, Boolean trackEventOnly) {
		final PlayerState playerState = snapshot.getPlayerState();

		if (playerState != null && playerState.getTrack() != null) {
			final MusicTrack track = playerState.getTrack();

			// Logs only when the unique id changes, not on every progress tick.
			if (!Objects.equals(lastTrackUrl, track.getUniqueId())) {
				lastTrackUrl = track.getUniqueId();
				L.i("Item:", snapshot, "url:", track.getThumbUrl(urlMaxLength));
			}

			// Reference comparison, so a new PlayerTrack wrapping the same track still resets the
			// fly view.
			if (currentTrack != playerState.getPlayerTrack()) {
				currentTrack = playerState.getPlayerTrack();
				likeFlyView.reset();
			}

			// доставем обложку
			Thumb thumb = track.getThumb();
			// Non-track states, such as ads, show the advertisement image, or no thumb when there
			// is no ad info.
			if (!playerState.isTrack()) {
				thumb = advertisementInfo != null ? new Thumb(advertisementInfo.getImage()) : null;
			}
			if (playerState.getTrack().isPodcast()) {
				coverImage.setEmptyPlaceholder(emptyPlaceholderDrawable);
			} else {
				coverImage.setEmptyPlaceholder(R.drawable.music_player_ic_placeholder);
			}
			coverImage.setThumb(thumb);
			// The overlay marks non-track covers; regular tracks clear it.
			coverImage.setOverlayImage(!playerState.isTrack() ? coverOverlayDrawable : null);

			// обновляем цвет прогресс бара
			updateSeekBarColor(playerState.isTrack() ? activeColor : inactiveColor, playerState.isActionAllowed(PlayerAction.seek), trackEventOnly);

			// обновляем дополнительную инфу

			if (seekUpdatesEnabled) {
				// Skipped while the user drags the seek bar, so the labels set by
				// onProgressChanged stay until release.
				updateProgressLabels(playerState);
			}

			// Updated before isAdPlaying is read just below, so the labels reflect the ad state of
			// this snapshot.
			advertisementInfo = playerState.getAdvertisementInfo();

			// обновляем надписи

			final boolean isAd = isAdPlaying();
			subscribeButton.setText(isAd ? R.string.music_player_ad_learn_more : R.string.music_player_music_subscription);

			// During an ad, the artist line shows the subscription string, and tapping it opens
			// the subscription popup.
			artistView.setText(isAd ? artistView.getContext().getString(R.string.music_player_music_subscription) : playerState.getArtist());
			ViewUtils.setVisible(artistView, playerState.isTrack() || isAd);

			// Combines title and subtitle, with the subtitle colored caption gray.
			CharSequence title = MusicTitleFormatter.combine(itemView.getContext(), playerState.getTitle(), playerState.getSubtitle(), R.color.caption_gray);

			// Compares plain strings so an unchanged title is not re-set, re-selected or restyled
			// on every snapshot.
			if (!title.toString().equals(titleView.getText().toString())) {
				titleView.setText(title);
				titleView.setSelected(true);
				updateTitleStyle(playerState);
			}

			// обновляем кнопки
			updateButtonStates(playerState);

			// Each skin's bind method sets the visibility of the same group of controls, so
			// switching skins never leaves a control from the previous skin visible.
			this.skinType = getSkinType(playerState.getTrack());
			switch (skinType) {
				case Audio:
					bindAudioControls(track);
					break;
				case Podcast:
					bindPodcastControls();
					break;
				case ExternalAudio:
					bindExternalAudioControls(track);
					break;
				case AudioStream:
					bindAudioStreamControls();
					break;
				default:
					break;
			}

			// Runs after the skin bind, so the seek bar max and progress match the current
			// duration.
			updateProgress(playerState);
			checkLikeHint();
		} else {
			// Logs once on the change from a track to no track.
			if (!Objects.equals(lastTrackUrl, null)) {
				lastTrackUrl = null;
				L.i("Item(none):", snapshot, "url:", null);
			}

			// With no state, every transport button is disabled and the seek bar is locked at the
			// active color.
			updateButtonStates(null);
			updateSeekBarColor(activeColor, false, false);

			coverImage.setThumb(null);
			titleView.setText(null);
			artistView.setText(null);
			ViewUtils.setVisible(likeButton, true);
			ViewUtils.setVisible(downloadView, false);
			updateProgress(null);
		}

		// The more button image is re-applied on every bind, so drawables reloaded by updateTint
		// take effect.
		moreButton.setImageDrawable(repeatDrawable);
		prefetchNextTrack(snapshot);

		// Both the icon and the talkback description follow the play state: pause while playing,
		// play otherwise.
		playPauseButton.setImageDrawable(snapshot.getPlayState().isPlaying() ? pauseDrawable : playDrawable);
		playPauseButton.setContentDescription(snapshot.getPlayState().isPlaying() ?
				itemView.getContext().getString(R.string.music_talkback_pause) :
				itemView.getContext().getString(R.string.music_talkback_play));

		if (coverHelper != null) {
			if (!coverHelper.isExpanded()) {
				// Scales the cover to 1.0 while playing and 0.8 while paused, with a 500 ms
				// overshoot.
				animateScaleOvershoot(coverContainer, getScaleFactor());
			}
		}

		// Pipeline: keep only TrackUpdatedEvents for the bound track, switch to the main thread,
		// write the new track into currentTrack, then refresh the download button. Because the
		// filter reads currentTrack at event time, one subscription serves every later track.
		if (playerSubscription == null || playerSubscription.isDisposed()) {
			playerSubscription = MusicBridge.Events.trackEvents.observe().filter(MusicBigPlayerControlsHolder::isTrackEvent).map(MusicBigPlayerControlsHolder::castToTrackEvent)
			.filter(this::isCurrentTrack).observeOn(AndroidSchedulers.mainThread()).doOnNext(this::applyTrackEvent)
			.subscribe(this::onDownloadStateEvent);
		}

		// Only the Podcast skin updates anything here, re-reading the playback speed.
		updatePodcastTime();
	}

	public final void bindAudioControls(MusicTrack track) {
		// Restricted tracks, and blocked tracks that are not downloaded, show the like button
		// instead of the download view.
		if (isDownloadBlocked(track)) {
			likeButton.setImageDrawable(likeDrawable);
			ViewUtils.setVisible(likeButton, true);
			ViewUtils.setVisible(downloadView, false);
		} else {
			updateDownloadButton(track.downloadingState);
		}

		ViewUtils.setVisible(prevButton, true);
		ViewUtils.setVisible(nextButton, true);
		nextButton.setImageDrawable(nextDrawable);
		nextButton.setContentDescription(itemView.getContext().getString(R.string.music_talkback_next));
		prevButton.setImageDrawable(prevDrawable);
		prevButton.setContentDescription(itemView.getContext().getString(R.string.music_previous));

		speedView.setVisibility(View.GONE);

		ViewUtils.setVisible(moreButton, true);
		ViewUtils.setVisible(auxIcon, false);
		ViewUtils.setVisible(seekBar, true);
		ViewUtils.setVisible(shareFlyView, true);
		ViewUtils.setVisible(elapsedTimeView, true);
		ViewUtils.setVisible(remainingTimeView, true);

		((ViewGroup.MarginLayoutParams) speedView.getLayoutParams()).setMarginStart(Screen.dp(8));
		((ViewGroup.MarginLayoutParams) moreButton.getLayoutParams()).setMarginEnd(Screen.dp(0));
	}

	/**
	 * Clamps scale into [0.2 * factor, factor] and applies it at once, with zero duration. With
	 * factor 0.8, a scale of 1.5 gives 0.8 and a scale of 0.1 gives 0.16.
	 */
	public final void scaleViewTo(View view, float scale, float factor) {
		scale = Math.max(Math.min(scale, factor), 0.2f * factor);

		view
		.animate()
		.setDuration(0)
		.scaleX(scale)
		.scaleY(scale)
		.start();
	}

	/**
	 * Live streams hide track navigation, seeking and both time labels, and show the speed label
	 * and aux icon instead.
	 */
	public final void bindAudioStreamControls() {
		speedView.setText(speedFormat.format(playerController.getPlaybackSpeed()));
		ViewUtils.setVisible(prevButton, false);
		ViewUtils.setVisible(nextButton, false);

		ViewUtils.setVisible(speedView, true);

		ViewUtils.setVisible(likeButton, false);
		ViewUtils.setVisible(downloadView, false);
		ViewUtils.setVisible(moreButton, true);
		ViewUtils.setVisible(auxIcon, true);
		ViewUtils.setVisible(seekBar, false);
		ViewUtils.setVisible(shareFlyView, false);
		ViewUtils.setVisible(elapsedTimeView, false);
		ViewUtils.setVisible(remainingTimeView, false);

		((ViewGroup.MarginLayoutParams) speedView.getLayoutParams()).setMarginStart(Screen.dp(54));
		((ViewGroup.MarginLayoutParams) moreButton.getLayoutParams()).setMarginEnd(Screen.dp(54));
	}

	/**
	 * Prefetches the next cover once 10 seconds or fewer remain, unless the loop mode is TRACK. An
	 * unknown duration of 0 gives 0 remaining, so the prefetch condition passes at once. If the
	 * current track is not in the list, indexOf gives -1 and position 0 is prefetched.
	 */
	public void prefetchNextTrack(PlayerSnapshot snapshot) {
		final LoopMode loopMode = playerController.getLoopMode();
		final PlayerState playerState = snapshot.getPlayerState();

		final List<PlayerTrack> playlist = snapshot.getTracks();

		if (getRemainingSeconds(playerState) <= 10 && loopMode != LoopMode.TRACK) {
			final PlayerTrack currentTrack = playerState == null ? null : playerState.getPlayerTrack();

			if (!playlist.isEmpty() && currentTrack != null && playerState.hasPlayerTrack()) {
				int nextTrackPosition = playlist.indexOf(currentTrack) + 1;

				// With 5 tracks and the current one at index 4, the next position is 5. LIST mode
				// wraps it to 0; any other mode stops without prefetching.
				if (nextTrackPosition >= playlist.size()) {
					if (loopMode == LoopMode.LIST) {
						nextTrackPosition = 0;
					} else {
						return;
					}
				}

				// Each call adds a new prefetch to compositeDisposable, so every snapshot in the
				// last 10 seconds requests the same URL again.
				compositeDisposable.add(ImageLoader.prefetch(playlist.get(nextTrackPosition).getTrack().getThumbUrl(urlMaxLength)).subscribe());
			}
		}
	}

	/**
	 * Like podcast controls, except that the aux icon follows the track's article TTS info.
	 */
	public final void bindExternalAudioControls(MusicTrack track) {
		final float factor = playerController.getPlaybackSpeed();

		ViewUtils.setVisible(prevButton, true);
		ViewUtils.setVisible(nextButton, true);

		speedView.setText(speedFormat.format(factor));

		nextButton.setImageDrawable(forwardDrawable);
		nextButton.setContentDescription(itemView.getContext().getString(R.string.music_player_forward));

		prevButton.setImageDrawable(rewindDrawable);
		prevButton.setContentDescription(itemView.getContext().getString(R.string.music_player_rewind));

		speedView.setVisibility(View.VISIBLE);

		ViewUtils.setVisible(likeButton, false);
		ViewUtils.setVisible(downloadView, false);
		ViewUtils.setVisible(moreButton, true);
		ViewUtils.setVisible(auxIcon, track.articleTts.getInfo() != null);
		ViewUtils.setVisible(seekBar, true);
		ViewUtils.setVisible(shareFlyView, true);
		ViewUtils.setVisible(elapsedTimeView, true);
		ViewUtils.setVisible(remainingTimeView, true);

		((ViewGroup.MarginLayoutParams) speedView.getLayoutParams()).setMarginStart(Screen.dp(8));
		((ViewGroup.MarginLayoutParams) moreButton.getLayoutParams()).setMarginEnd(Screen.dp(0));
	}

	/**
	 * Checks run in order: podcast, then stream, then external, so a track flagged as more than
	 * one kind takes the first match. Null and plain tracks map to Audio.
	 */
	public final SkinType getSkinType(MusicTrack track) {
		if (track == null) {
			return SkinType.Audio;
		} else if (track.isPodcast()) {
			return SkinType.Podcast;
		} else if (track.isAudioStream()) {
			return SkinType.AudioStream;
		} else if (track.isExternalAudio()) {
			return SkinType.ExternalAudio;
		} else {
			return SkinType.Audio;
		}
	}

	public final void animateScaleOvershoot(View view, float factor) {
		view
		.animate()
		.setInterpolator(new OvershootInterpolator())
		.setDuration(500)
		.scaleX(factor)
		.scaleY(factor)
		.start();
	}

	/**
	 * Reads getSnapshot without a null check, so it expects a snapshot to have been bound.
	 */
	public final float getScaleFactor() {
		return getSnapshot().getPlayState().isPlaying() ? 1.0f : 0.8f;
	}

	@Override
	public void onScale(float scale) {
		// The incoming scale is clamped between 20% and 100% of the play-state factor.
		final float factor = getScaleFactor();
		scaleViewTo(coverContainer, scale, factor);
	}

	/**
	 * Prev and next become rewind and fast-forward, the speed label shows, and like, download and
	 * aux icon are hidden.
	 */
	public final void bindPodcastControls() {
		float factor = this.playerController.getPlaybackSpeed();

		this.speedView.setText(this.speedFormat.format(factor));

		ViewUtils.setVisible(prevButton, true);
		ViewUtils.setVisible(nextButton, true);
		nextButton.setImageDrawable(this.forwardDrawable);
		nextButton.setContentDescription(itemView.getContext().getString(R.string.music_player_forward));

		prevButton.setImageDrawable(this.rewindDrawable);
		prevButton.setContentDescription(itemView.getContext().getString(R.string.music_player_rewind));

		this.speedView.setVisibility(View.VISIBLE);

		ViewUtils.setVisible(this.likeButton, false);
		ViewUtils.setVisible(this.downloadView, false);
		ViewUtils.setVisible(this.moreButton, true);
		ViewUtils.setVisible(this.auxIcon, false);
		ViewUtils.setVisible(this.seekBar, true);
		ViewUtils.setVisible(shareFlyView, true);
		ViewUtils.setVisible(this.elapsedTimeView, true);
		ViewUtils.setVisible(this.remainingTimeView, true);

		((ViewGroup.MarginLayoutParams) this.speedView.getLayoutParams()).setMarginStart(Screen.dp(8));
		((ViewGroup.MarginLayoutParams) this.moreButton.getLayoutParams()).setMarginEnd(Screen.dp(0));
	}

	/**
	 * Static accessors that the anonymous observer in loadCoverArt uses to reach this instance's
	 * fields.
	 */
	public static FlyView getLikeFlyView(MusicBigPlayerControlsHolder musicBigPlayerControlsHolder) {
		return musicBigPlayerControlsHolder.likeFlyView;
	}

	public static MusicPlayer getPlayerController(MusicBigPlayerControlsHolder musicBigPlayerControlsHolder) {
		return musicBigPlayerControlsHolder.playerController;
	}

	/**
	 * progress is the seek bar value in milliseconds. It is converted to whole seconds plus one:
	 * 2500 ms gives 2 + 1 = 3. With no current track, nothing is sent.
	 */
	public final void sendLike(UserId playerUserID, long progress) {
		if (playerController.getCurrentTrack() == null) {
			return;
		}

		compositeDisposable.add(new LikeRequest(playerUserID, playerController.getCurrentTrack().getUniqueId(), "like", TimeUnit.MILLISECONDS.toSeconds(progress) + 1L).build()
		.subscribe(MusicBigPlayerControlsHolder::onLikeSuccess, MusicBigPlayerControlsHolder::onLikeError));
	}

	@Override
	public void onShow() {
		this.nextTrackHolder.setVisible(true);
		this.prevTrackHolder.setVisible(true);

	}

	@Override
	public void onHide() {
		this.nextTrackHolder.setVisible(false);
		this.prevTrackHolder.setVisible(false);

	}

	/**
	 * True for restricted tracks, and for blocked tracks that are not downloaded; a blocked but
	 * downloaded track counts as not blocked.
	 */
	public final boolean isDownloadBlocked(MusicTrack track) {
		return trackActions.isRestricted(track) ||
				(track.blocked && !track.isDownloaded());
	}

	/**
	 * Seconds become "-m:ss" with zero-padded seconds: 125 gives "-2:05". Minutes are not capped,
	 * so 3725 gives "-62:05".
	 */
	public final String formatRemainingTime(int elapsedTime) {
		int min = elapsedTime / 60;
		int sec = elapsedTime % 60;
		return String.format(Locale.getDefault(), "-%d:%02d", min, sec);
	}

	/**
	 * Same arithmetic without the sign: 125 gives "2:05", 0 gives "0:00".
	 */
	public final String formatElapsedTime(int elapsedTime) {
		int min = elapsedTime / 60;
		int sec = elapsedTime % 60;
		return String.format(Locale.getDefault(), "%d:%02d", min, sec);
	}

	/**
	 * Each label is set only when its text differs. Negative remaining time is shown as "-0:00".
	 */
	public final void updateTimeLabels(int remainingTime, int progress) {
		String elapsed = formatElapsedTime(progress);

		if (!TextUtils.equals(elapsed, this.elapsedTimeView.getText())) {
			this.elapsedTimeView.setText(elapsed);
		}

		String remainingTimeText = formatRemainingTime(Math.max(0, remainingTime));

		if (!TextUtils.equals(remainingTimeText, this.remainingTimeView.getText())) {
			this.remainingTimeView.setText(remainingTimeText);
		}
	}

	/**
	 * Applies filters only on a change or when forced. When seeking is disabled, the thumb gets
	 * color 0, which is transparent, under SRC_IN. mutate keeps these filters off other users of
	 * the same drawable resources. Layers 1 and 2 of the progress drawable take the color; layer 0
	 * is left as it is.
	 */
	public final void updateSeekBarColor(int color, boolean seekEnabled, boolean force) {
		if (currentTint != color || this.seekEnabled != seekEnabled || force) {
			currentTint = color;
			this.seekEnabled = seekEnabled;
			this.seekBar.setEnabled(seekEnabled);
			seekBar.getThumb().mutate().setColorFilter(seekEnabled ? color : 0, PorterDuff.Mode.SRC_IN);
			final LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable().mutate();
			progressDrawable.getDrawable(1).mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			progressDrawable.getDrawable(2).mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Both values are whole seconds derived from the state's millisecond position and duration.
	 */
	public void updateProgressLabels(PlayerState playerState) {
		int progress = getClampedProgressSeconds(playerState);
		int duration = getRemainingSeconds(playerState);

		updateTimeLabels(duration, progress);
	}

	/**
	 * Integer division truncates: a duration of 200999 ms counts as 200 s. A null state gives 0.
	 */
	public final int getRemainingSeconds(PlayerState playerState) {
		final int duration = playerState == null ? 0 : playerState.getDuration() / 1000;

		return computeRemaining(playerState != null ? playerState.getPosition() / 1000 : 0, duration);
	}

	/**
	 * The result stays within [0, duration]. Duration 200 and progress 250 give 0; progress -5
	 * gives 205, capped to 200.
	 */
	public final int computeRemaining(int progressSeconds, int durationSeconds) {
		return Math.min(Math.max(0, durationSeconds - progressSeconds), durationSeconds);
	}

	public final int getClampedProgressSeconds(PlayerState playerState) {
		final int duration = playerState == null ? 0 : playerState.getDuration() / 1000;

		return clampProgress(playerState != null ? playerState.getPosition() / 1000 : 0, duration);
	}

	/**
	 * Duration 200: -3 becomes 0, and 250 becomes 200.
	 */
	public final int clampProgress(int progress, int duration) {
		return Math.min(Math.max(0, progress), duration);
	}

	/**
	 * Works in milliseconds. A duration of 0 resets progress and the elapsed label and returns
	 * before the max is set. Buffered progress is a percentage of the duration: 200000 ms at 40%
	 * gives 80000.
	 */
	public void updateProgress(PlayerState playerState) {
		final int duration = playerState == null ? 0 : playerState.getDuration();
		final int progress = playerState == null ? 0 : playerState.getPosition();

		if (duration == 0) {
			if (seekUpdatesEnabled) {
				seekBar.setProgress(0);
			}
			// Secondary progress is cleared even during a drag, since it does not move the thumb.
			seekBar.setSecondaryProgress(0);
			elapsedTimeView.setText(formatElapsedTime(0));
			return;
		}

		if (seekBar.getMax() != duration) {
			seekBar.setMax(duration);
		}
		if (seekUpdatesEnabled) {
			seekBar.setProgress(progress);
			updateProgressLabels(playerState);
		}
		seekBar.setSecondaryProgress((int) (duration / 100f * playerState.getBufferedPercent()));
	}

	/**
	 * Enables controls from the actions allowed by the state. A null state disables every button
	 * and hides the subscribe button.
	 */
	public final void updateButtonStates(PlayerState playerState) {
		if (playerState != null) {
			setEnabledWithAlpha(playPauseButton, playerState.isActionAllowed(PlayerAction.playPause));
			setEnabledWithAlpha(likeButton, playerState.isActionAllowed(PlayerAction.other));
			final MusicTrack track = playerState.getTrack();
			if (track == null) {
				return;
			}

			if (!track.isPodcast() && !track.isExternalAudio()) {
				// Prev and next need both the allowed action and a non-empty queue; an empty queue
				// disables them.
				final int queueSize = playerController.getQueue().size();
				setEnabledWithAlpha(prevButton, playerState.isActionAllowed(PlayerAction.changeTrackPrev) && queueSize > 0);
				setEnabledWithAlpha(nextButton, playerState.isActionAllowed(PlayerAction.changeTrackNext) && queueSize > 0);
				final boolean hasLike = track.canLike();
				// The like controls need both the feature toggle and a track that can be liked.
				ViewUtils.setVisible(likeContainer, isLikeInPlayerEnabled() && hasLike);
				ViewUtils.setVisible(likeFlyView, isLikeInPlayerEnabled() && hasLike);
			} else {
				// For podcasts and external audio, these buttons rewind and fast-forward, so they
				// stay enabled whatever the queue holds.
				setEnabledWithAlpha(prevButton, true);
				setEnabledWithAlpha(nextButton, true);
				ViewUtils.setVisible(likeContainer, false);
				ViewUtils.setVisible(likeFlyView, false);
			}

			setEnabledWithAlpha(moreButton, playerState.isActionAllowed(PlayerAction.other));
			// Runs after the visibility rules above. An ad state with a subscription offer hides
			// the like controls again in favor of the subscribe button.
			if (!playerState.isTrack() && AccountProvider.instance().getMusic().isSubscriptionOffered()) {
				ViewUtils.setVisible(likeContainer, false);
				ViewUtils.setVisible(likeFlyView, false);
				subscribeButton.setVisibility(View.VISIBLE);
			} else {
				subscribeButton.setVisibility(View.GONE);
			}
			// отрепортим показ кнопки лайка
			uiReporter.report("audio:like_in_player", likeContainer, true);
			// Reported only when the stories-cover feature is on and the track allows sharing to
			// stories.
			if (Features.Type.FEATURE_STORY_COVER_ALLOWED.isEnabled() && track.shareToStoriesAllowed) {
				uiReporter.report("music:stories_cover", moreButton, false);
			}
		} else {
			setEnabledWithAlpha(playPauseButton, false);
			setEnabledWithAlpha(likeButton, false);
			setEnabledWithAlpha(prevButton, false);
			setEnabledWithAlpha(nextButton, false);
			setEnabledWithAlpha(moreButton, false);
			subscribeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The flag passed to decorate is true only when the track is explicit. In the non-track branch
	 * with a subscription offered it stays false.
	 */
	public final void updateTitleStyle(PlayerState state) {
		if (state == null) {
			return;
		}

		boolean isAdWithLike = false;
		if (!state.isTrack() && AccountProvider.instance().getMusic().isSubscriptionOffered()) {
			TitleDecorator.INSTANCE.decorate(titleView, isAdWithLike, R.color.music_player_explicit_badge);
		} else {
			MusicTrack track = state.getTrack();

			if (track != null && track.getExplicit()) {
				isAdWithLike = true;
			}

			TitleDecorator.INSTANCE.decorate(titleView, isAdWithLike, R.color.music_player_explicit_badge);
		}
	}

	/**
	 * Hides the like button. Outside compact mode it shows the download view and pushes the new
	 * state into it.
	 */
	public final void updateDownloadButton(DownloadingState state) {
		ViewUtils.setVisible(likeButton, false);
		ViewUtils.setVisible(downloadView, !compact);

		if (!compact) {
			downloadView.setDownloadingState(state);
		}
	}

	/**
	 * Filter step of the track event pipeline; the cast in castToTrackEvent relies on it.
	 */
	public static boolean isTrackEvent(MusicEvent event) throws Throwable {
		return event instanceof TrackUpdatedEvent;
	}

	public static TrackUpdatedEvent castToTrackEvent(MusicEvent event) throws Throwable {
		return (TrackUpdatedEvent) event;
	}

	/**
	 * Returns false before any track is bound; otherwise it matches by MusicTrack.equals.
	 */
	private boolean isCurrentTrack(TrackUpdatedEvent trackEvent) throws Throwable {
		if (currentTrack == null) {
			return false;
		}

		final MusicTrack track = currentTrack.getTrack();
		return trackEvent.getTrack().equals(track);
	}

	/**
	 * Runs in doOnNext, before onDownloadStateEvent, so the bound PlayerTrack holds the updated
	 * track before the download view refreshes.
	 */
	private void applyTrackEvent(TrackUpdatedEvent trackEvent) throws Throwable {
		currentTrack.setTrack(trackEvent.track);
	}

	private void onDownloadStateEvent(TrackUpdatedEvent trackEvent) throws Throwable {
		updateDownloadButton(trackEvent.track.downloadingState);
	}

	/**
	 * Configuration changes dismiss every hint reported through uiReporter.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		this.uiReporter.dismissAll();
	}

	/**
	 * clear disposes the pending work but keeps the composite usable. A bind after this recreates
	 * the event subscription, since the disposed one fails the check.
	 */
	public void onDestroy() {
		if (this.playerSubscription != null) {
			this.playerSubscription.dispose();
		}
		this.compositeDisposable.clear();
		this.prevTrackHolder.release();
		this.nextTrackHolder.release();
	}

	/**
	 * Only user drags with a known max update the labels; the seek bar value is in milliseconds.
	 * With progress at 65000 and a duration of 200000 ms, the labels show "1:05" and "-2:15".
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && seekBar.getMax() != 0) {
			PlayerState playerState = playerController.getPlayerState();

			final int duration;
			if (playerState == null) {
				duration = 0;
			} else {
				duration = (int) TimeUnit.MILLISECONDS.toSeconds(playerState.getDuration());
			}
			final int progressSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(progress);

			updateTimeLabels(computeRemaining(progressSeconds, duration), clampProgress(progressSeconds, duration));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops bindPlayerState and updateProgress from moving the thumb or labels until the drag
		// ends.
		this.seekUpdatesEnabled = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Converts the position to a whole percent: 65000 * 100 / 200000 = 32.5, truncated to 32.
		// Updates resume only after the seek request.
		playerController.seekToPercent((int) ((float) (seekBar.getProgress() * 100) / seekBar.getMax()));
		this.seekUpdatesEnabled = true;
	}

	/**
	 * Cancel-button callback of the speed dialog; it runs no code.
	 */
	public static void onSpeedSelected(int which) {
	}

	/**
	 * Only the Podcast skin refreshes the speed label here.
	 */
	public void updatePodcastTime() {
		switch (skinType) {
			case Podcast: {
				float factor = playerController.getPlaybackSpeed();
				speedView.setText(speedFormat.format(factor));
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Reloads all tinted drawables and colors, and replaces the seek bar's progress drawable. When
	 * a snapshot is bound, it rebinds with TRUE, so updateSeekBarColor is forced to tint the new
	 * progress drawable and the buttons take the new drawables.
	 */
	@Override
	public final void updateTint() {
		int tint = R.attr.music_player_icon_tint;
		likeDrawable = ResourceUtils.getTintedDrawable(itemView.getContext(), R.drawable.music_player_ic_like, tint);
		prevDrawable = ResourceUtils.getTintedDrawable(itemView.getContext(), R.drawable.music_player_ic_prev, tint);
		rewindDrawable = ResourceUtils.getTintedDrawable(itemView.getContext(), R.drawable.music_player_ic_rewind, tint);
		playDrawable = ResourceUtils.getTintedDrawable(itemView.getContext(), R.drawable.music_player_ic_play, tint);
		pauseDrawable = ResourceUtils.getTintedDrawable(itemView.getContext(), R.drawable.music_player_ic_pause, tint);
		nextDrawable = ResourceUtils.getTintedDrawable(itemView.getContext(), R.drawable.music_player_ic_next, tint);
		forwardDrawable = ResourceUtils.getTintedDrawable(itemView.getContext(), R.drawable.music_player_ic_forward, tint);
		repeatDrawable = ResourceUtils.getTintedDrawable(itemView.getContext(), R.drawable.music_player_ic_more, tint);
		emptyPlaceholderDrawable = ResourceUtils.getTintedDrawable(itemView.getContext(), R.drawable.music_player_ic_podcast_placeholder, R.attr.music_player_placeholder_tint);

		backgroundDrawable = ResourceUtils.getDrawable(itemView.getContext(), R.drawable.music_player_background);

		seekBar.setProgressDrawable(ResourceUtils.getDrawable(itemView.getContext(), R.drawable.music_player_seek_bar_progress));
		activeColor = ResourceUtils.resolveColor(itemView.getContext(), R.attr.music_player_active_color);
		inactiveColor = itemView.getContext().getResources().getColor(R.color.music_player_inactive);
		accentColor = ResourceUtils.resolveColor(itemView.getContext(), R.attr.accent);

		coverOverlayDrawable = ResourceUtils.getDrawable(itemView.getContext(), R.drawable.music_player_cover_overlay);
		// The download view is tinted with the same icon tint attribute as the buttons.
		downloadView.setTint(ResourceUtils.resolveColor(itemView.getContext(), tint));

		if (getSnapshot() != null) {
			bindPlayerState(getSnapshot(), Boolean.TRUE);
		}
	}

	/**
	 * Shows the speed options in a modal popup; the adapter handles selection.
	 */
	public static void showSpeedDialog(Activity activity) {
		SpeedPopupAdapter speedPopupAdapter = new SpeedPopupAdapter(activity);

		new PopupDialogs.Builder(activity, ModalTheme.create(null, false)).setTitle(R.string.music_player_playback_speed).setOptions(new PopupOptions(false))
		.setAdapter(speedPopupAdapter).setNegativeButton(R.string.cancel, MusicBigPlayerControlsHolder::onSpeedSelected).show();

	}

	public static void onLikeSuccess(Boolean b) throws Throwable {
	}

	/**
	 * Like failures are only logged.
	 */
	public static void onLikeError(Object error) throws Throwable {
		L.e(error);
	}

	/**
	 * Requires both ad info and its playing flag.
	 */
	public final boolean isAdPlaying() {
		return advertisementInfo != null && advertisementInfo.isPlaying();
	}

	public final void showSubscriptionPopup() {
		restrictionPopup.showSubscriptionPopup(itemView.getContext(), "ads");
	}

	/**
	 * Shown only for Audio-skin tracks that allow sharing to stories, and only when the feature is
	 * on. The hint is anchored to the more button, and the flag is set only when it is shown.
	 */
	public final void showLikeHint(MusicTrack track) {
		if (track != null && (track.shareToStoriesAllowed) && getSkinType(track) == SkinType.Audio) {
			if (Features.Type.FEATURE_SUBSCRIBE_TO_STORIES.isEnabled()) {
				this.likeHintShown = true;
				HintManager.get().hints().show(moreButton, HintId.INFO_BUBBLE_MUSIC_LIKE_TRACK.getId());

			}
		}
	}

	/**
	 * Runs on each bind with a track until the hint has been shown once; blocked tracks are
	 * skipped.
	 */
	public final void checkLikeHint() {
		if (this.likeHintShown) {
			return;
		}

		final PlayerSnapshot playerSnapshot = getSnapshot();

		if (playerSnapshot != null) {
			final PlayerState ps = playerSnapshot.getPlayerState();
			final PlayerTrack currentTrack = ps != null && ps.hasPlayerTrack() ? ps.getPlayerTrack() : null;

			if (currentTrack != null) {
				if (!isDownloadBlocked(currentTrack.getTrack())) {
					showLikeHint(currentTrack.getTrack());
				}
			}
		}
	}

	/**
	 * Needs an Activity from the view's context and does nothing without one. It then dispatches
	 * on the view id; unmatched ids, including the root view, dismiss reported hints.
	 */
	@Override
	public void onClick(View view) {
		Activity activity = ResourceUtils.findActivity(view.getContext());
		if (activity == null) {
			return;
		}

		PlayerState playerState = getSnapshot().getPlayerState();
		boolean isAdPlaying = isAdPlaying();
		int id = view.getId();

		if (id == R.id.like_container) {
			final UserId userId = AccountProvider.instance().getUserId();
			final long value = seekBar.getProgress();
			sendLike(userId, value);
			// анимация нажатия лайка
			likeContainer.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).withEndAction(this::resetPlayScale).start();
			// Flashes the cover overlay to full opacity; the end action fades it out.
			coverOverlay.animate().alpha(1f).setDuration(100).withEndAction(this::fadeOutCoverOverlay).start();

			VibrationUtils.vibrate(30, 20);
			// forced true with the account's own id, so the user avatar is loaded for the fly
			// effect.
			loadCoverArt(userId, value, true);
		} else if (id == R.id.subscribe_button) {
			// During an ad, the tap is reported as an ad click; otherwise the subscription popup
			// opens.
			if (playerState != null && isAdPlaying) {
				playerState.onAdvertisementAction(AdvertisementInfo.Action.CLICK);
			} else {
				showSubscriptionPopup();
			}
		} else if (id == R.id.like_button) {
			if (playerState == null) {
				return;
			}
			final MusicTrack currentTrack3 = playerState.getTrack();
			if (currentTrack3 == null) {
				return;
			}
			// The like button acts only for restricted or blocked tracks, showing the hint and
			// surfacing any restriction error as a toast.
			if (trackActions.isRestricted(currentTrack3) || currentTrack3.blocked) {
				showLikeHint(currentTrack3);
				ToastUtils.subscribe(Popups.withErrorToast(trackActions.checkRestriction(currentTrack3, getLaunchContext()), R.string.music_track_restricted));
			}
		} else if (id == R.id.download_view) {
			if (compact) {
				return;
			}
			if (playerState == null) {
				return;
			}
			final MusicTrack track = playerState.getTrack();
			if (track == null) {
				return;
			}

			// Taps during an active download are ignored.
			if (track.downloadingState instanceof DownloadingState.Downloading) {
				return;
			}

			final TrackActions trackActions = new DownloadActions(this.trackActions);

			// Toggles the download: a downloaded track is removed, any other is downloaded.
			if (track.isDownloaded()) {
				trackActions.removeDownload(view.getContext(), track, false);
			} else {
				trackActions.download(view.getContext(), track);
			}
		} else if (id == R.id.speed) {
			showSpeedDialog(activity);
		} else if (id == R.id.artist) {
			if (compact) {
				return;
			}
			if (isAdPlaying) {
				showSubscriptionPopup();
				return;
			}
			final MusicTrack currentTrack2;
			if (playerState == null) {
				currentTrack2 = null;
			} else {
				currentTrack2 = playerState.getTrack();
			}

			// Podcasts open the owner's episode list, external audio opens the TTS owner's profile
			// when that info exists, and other tracks open the artist.
			if ((playerState != null) && (currentTrack2 != null)) {
				if (currentTrack2.isPodcast()) {
					new PodcastEpisodesListFragment.EpisodesFragmentBuilder(currentTrack2.getOwnerId()).open(activity);
				} else if (currentTrack2.isExternalAudio()) {
					ArticleTtsInfo ttsInfo = currentTrack2.articleTts.getInfo();
					if (ttsInfo != null) {
						ProfileOpener.Companion.forUser(ttsInfo.getOwnerId()).open(activity);
					}

				} else {
					ArtistRouter.openArtist(activity, currentTrack2, getLaunchContext());
				}
			}
		} else if (id == R.id.prev_button) {
			// AudioStream falls to the default branch and does nothing.
			switch (skinType) {
				case Audio:
					playerController.previous(true);
					break;
				case Podcast:
				case ExternalAudio:
					playerController.rewind();
					break;
				default:
					break;
			}
		} else if (id == R.id.play_pause_button) {
			playerController.togglePlayPause();
		} else if (id == R.id.next_button) {
			switch (skinType) {
				case Audio:
					playerController.next();
					break;
				case Podcast:
				case ExternalAudio:
					playerController.fastForward();
					break;
				default:
					break;
			}
		} else if (id == R.id.more_button) {
			Context context = view.getContext();
			// Unwraps ContextWrapper layers until an Activity is found or the chain ends.
			while (!(context instanceof Activity) && (context instanceof ContextWrapper)) {
				context = ((ContextWrapper) context).getBaseContext();
			}

			final PlayerTrack currentTrack = playerState == null || !playerState.hasPlayerTrack() ? null : playerState.getPlayerTrack();

			// The menu opens only with an Activity and a current PlayerTrack.
			if ((context instanceof Activity) && currentTrack != null) {
				showTrackMenu((Activity) context, currentTrack);
			}
		} else {
			this.uiReporter.dismissAll();
		}
	}

	/**
	 * End action of the like flash; fades the overlay back to transparent.
	 */
	private void fadeOutCoverOverlay() {
		coverOverlay.animate().alpha(0f).setDuration(100).start();
	}

	/**
	 * End action of the like press; restores the container scale to 1.
	 */
	private void resetPlayScale() {
		likeContainer.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
	}

	/**
	 * PlaybackStatus is built only when the experiment is enabled; otherwise the menu gets null.
	 */
	public final void showTrackMenu(Activity activity, PlayerTrack track) {
		MenuMode menuMode = MenuMode.DEFAULT;
		PlaybackListener playbackListener = new PlaybackListener();

		PlaybackStatus playbackStatus = MusicExperiments.INSTANCE.isEnabled()
		? new PlaybackStatus(playerController, playbackListener) : null;

		new TrackMenu(menuMode, playerController.getPlaybackContext(),
		trackActions, authRouter, playerController, track.getTrack(), playbackListener, true,
		new TrackInPlaylist(track, playlistObservable), playbackStatus).show(activity);
	}

	public MusicPlaybackLaunchContext getLaunchContext() {
		return playerController.getPlaybackContext().getLaunchContext();
	}

	/**
	 * Changes state only when it differs; disabled views are drawn at 0.3 alpha. A null view is
	 * ignored.
	 */
	public static void setEnabledWithAlpha(View view, boolean enabled) {
		if (view != null && view.isEnabled() != enabled) {
			view.setEnabled(enabled);
			view.setAlpha(enabled ? 1.0f : 0.3f);
		}
	}

	/**
	 * Tags these controls with the player-controls screen for UI tracking.
	 */
	@Override
	public void footprint(final UiTrackingScreen tracking) {
		tracking.setScreen(SchemeStat.EventScreen.MUSIC_PLAYER_CONTROLS);
	}
}
