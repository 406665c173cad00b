/*
 * Runs the full-screen player as a pager of lyrics, playback controls and the play queue, driven
 * by callbacks from the audio facade. Each callback copies the new track info, playback state,
 * queue and referrer into one shared FragmentState and rebinds whichever holders exist; the
 * holders read only that state. The page set switches between a three-page order with lyrics and a
 * two-page order without it, depending on whether the current track has a lyrics id. A music
 * engine and a player model, created in onCreate and released in onDestroy, handle adding,
 * downloading and queue model changes.
 */
package com.vk.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vk.api.audio.AudioGetLyrics;
import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.app.AppContainer;
import com.vk.core.drawable.TintedDrawable;
import com.vk.core.fragments.BaseFragment;
import com.vk.core.util.ColorUtils;
import xsna.ToastUtils;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.music.Playlist;
import com.vk.im.R;
import com.vk.imageloader.view.VKImageView;
import com.vk.music.AudioPlayerActivity;
import com.vk.music.PlayerRefer;
import com.vk.music.artists.chooser.ArtistChooser;
import com.vk.music.engine.MusicEngine;
import com.vk.music.fragment.modernactions.MusicAction;
import com.vk.music.fragment.modernactions.track.TrackActions;
import com.vk.music.model.PlayerModel;
import com.vk.music.model.PlayerModelImpl;
import com.vk.music.model.impl.MusicEngineImpl;
import com.vk.music.model.impl.MusicEngineListenerAdapter;
import com.vk.music.notifications.restriction.MusicRestrictionPopup;
import com.vk.music.stats.LaunchContext;
import com.vk.music.stats.MusicStats;
import com.vk.music.ui.track.TrackListAdapter;
import xsna.MusicTitleFormatter;
import com.vk.music.utils.TitleDecorator;
import com.vk.navigation.Navigator;
import com.syvitix.android.RotationUtils;
import com.syvitix.android.audio.AudioFacade;
import com.syvitix.android.audio.PlayerAction;
import com.syvitix.android.audio.player.PlayerListener;
import com.syvitix.android.audio.player.PlayerParams;
import com.syvitix.android.audio.player.PlayerState;
import com.syvitix.android.audio.player.PlayerTrack;
import com.syvitix.android.audio.player.TrackInfo;
import com.syvitix.android.im.ImAttachDelegate;
import com.syvitix.android.ui.ErrorViewHelper;
import com.syvitix.android.ui.holder.ComponentHolder;
import com.syvitix.android.utils.InstanceStateUtils;
import com.vk.log.L;
import com.syvitix.android.utils.ObjectUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Listens to the player while resumed and to its own engine and model from onCreate to onDestroy.
 * Holders exist only between onCreateView and onDestroyView, so every use checks them for null.
 */
public class AudioPlayerFragment extends BaseFragment
  implements View.OnClickListener, MusicAction.Listener<PlayerTrack>, PlayerListener
{
  /**
   * Shared by the pager and by updatePagerPage, which swaps its page order and then reattaches it
   * to the pager.
   */
  protected final PlayerPagerAdapter adapter = new PlayerPagerAdapter();
  private final FragmentState state = new FragmentState();
  /**
   * Set only while updatePagerPage reattaches the adapter, so scrollToPlayingTrack does not scroll
   * the queue during that reset.
   */
  protected boolean isUpdatingPager = false;
  private ViewPager pager;
  private View firstDot;
  private View shadowView;
  private LyricsHolder lyricsHolder = null;
  private ControlsHolder controlsHolder = null;
  private PlaylistHolder playlistHolder = null;
  private PagerScroller defaultScroller;
  private PagerScroller decelerateScroller;
  /**
   * True while a programmatic scroll away from the lyrics page is in flight. onStateChanged skips
   * updatePagerPage meanwhile, and the scroll-idle callback runs it instead.
   */
  private boolean isPagerLocked = false;
  /**
   * Set when state was restored from a bundle and cleared by the first updatePagerPage, which then
   * keeps the current page instead of shifting it.
   */
  private boolean isRestored = false;
  private ImageButton shuffleButton;
  private ImageButton repeatButton;
  private Drawable repeatDrawable;
  private Drawable repeatOneDrawable;
  private MusicEngine engine;
  private PlayerModel model;
  /**
   * Each successful engine operation rebinds the controls page so the add or download icon
   * reflects the track's new state; a failure leaves the page as it is.
   */
  private MusicEngine.Listener engineListener = new MusicEngineListenerAdapter()
  {
    @Override
    public void onTrackDownloaded(MusicEngine paramEngine, MusicTrack paramMusicTrack, VKApiExecutionException paramException, boolean paramBoolean)
    {
      super.onTrackDownloaded(paramEngine, paramMusicTrack, paramException, paramBoolean);
      if (paramException == null)
        AudioPlayerFragment.this.bindHolder(AudioPlayerFragment.this.controlsHolder);
    }

    @Override
    public void onTrackRestored(MusicEngine paramEngine, MusicTrack paramMusicTrack, VKApiExecutionException paramException, boolean paramBoolean)
    {
      super.onTrackRestored(paramEngine, paramMusicTrack, paramException, paramBoolean);
      if (paramException == null)
        AudioPlayerFragment.this.bindHolder(AudioPlayerFragment.this.controlsHolder);
    }

    @Override
    public void onTrackRemoved(MusicEngine paramEngine, MusicTrack paramMusicTrack, VKApiExecutionException paramException, boolean paramBoolean)
    {
      super.onTrackRemoved(paramEngine, paramMusicTrack, paramException, paramBoolean);
      if (paramException == null)
        AudioPlayerFragment.this.bindHolder(AudioPlayerFragment.this.controlsHolder);
    }

    @Override
    public void onTrackAdded(MusicEngine paramEngine, MusicTrack paramMusicTrack, VKApiExecutionException paramException, boolean paramBoolean)
    {
      super.onTrackAdded(paramEngine, paramMusicTrack, paramException, paramBoolean);
      if (paramException == null)
        AudioPlayerFragment.this.bindHolder(AudioPlayerFragment.this.controlsHolder);
    }
  };
  /**
   * Model changes refresh the referrer, which drives the playlist page heading, and rebind that
   * page.
   */
  private PlayerModel.Listener modelListener = new PlayerModel.Listener.Stub()
  {
    @Override
    public void onChanged()
    {
      AudioPlayerFragment.this.state.referrer = AudioFacade.getRefer();
      AudioPlayerFragment.this.bindHolder(AudioPlayerFragment.this.playlistHolder);
    }
  };

  /**
   * Loads a drawable resource and wraps it in a TintedDrawable with the given color state list
   * resource, so its tint can follow the view state, such as selected.
   */
  static Drawable getTintedDrawable(Context paramContext, int paramInt1, int paramInt2)
  {
    return tintDrawable(paramContext, RotationUtils.getDrawable(paramContext, paramInt1), paramInt2);
  }

  static Drawable tintDrawable(Context paramContext, Drawable paramDrawable, int paramInt)
  {
    ColorStateList localColorStateList = paramContext.getResources().getColorStateList(paramInt);
    return new TintedDrawable(paramDrawable, localColorStateList);
  }

  /**
   * Skips the call when either the view or the listener is null, so optional views can be passed
   * directly.
   */
  static void setClickListenerIfPresent(View paramView, View.OnClickListener paramOnClickListener)
  {
    if ((paramView != null) && (paramOnClickListener != null))
      paramView.setOnClickListener(paramOnClickListener);
  }

  private static void showArtistChooser(Activity paramActivity, MusicTrack paramMusicTrack, LaunchContext paramLaunchContext)
  {
    ArtistChooser.show(paramActivity, paramMusicTrack, paramLaunchContext);
  }

  /**
   * Finishes the activity at once when nothing is loaded in the player, before registering as a
   * listener. The stats flag is set only if playback is running.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    // Points the hardware volume keys at the given audio stream while resumed; onPause resets it.
    getActivity().setVolumeControlStream(3);
    if (AudioFacade.getCurrentTrack() == null)
    {
      getActivity().finish();
      return;
    }
    AudioFacade.addPlayerListener(this, true);
    if (AudioFacade.getState().isPlaying())
      MusicStats.setFullPlayerOpened(true);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    getActivity().setVolumeControlStream(Integer.MIN_VALUE);
    AudioFacade.removePlayerListener(this);
    if (AudioFacade.getState().isPlaying())
      MusicStats.setFullPlayerOpened(false);
  }

  /**
   * Both repeat icons are built once here and swapped later by onParamsChanged. The engine and
   * model are created before any restore so InstanceStateUtils can load saved state into them;
   * isRestored then tells the first updatePagerPage not to shift pages.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.repeatDrawable = getTintedDrawable(getActivity(), R.drawable.ic_repeat_24, R.color.music_player_selected_1);
    this.repeatOneDrawable = getTintedDrawable(getActivity(), R.drawable.ic_repeat_one_24, R.color.music_player_selected_1);
    this.engine = new MusicEngineImpl();
    this.engine.addListener(this.engineListener);
    this.model = new PlayerModelImpl();
    this.model.addListener(this.modelListener);
    if (paramBundle != null)
    {
      InstanceStateUtils.restore(paramBundle, this.engine, this.model);
      this.isRestored = true;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // Engine and model state are saved alongside the fragment so onCreate can restore them.
    InstanceStateUtils.save(paramBundle, this.engine, this.model);
  }

  @Override
  public void onDestroy()
  {
    // Listeners are removed before release, so no engine or model callback reaches the fragment
    // after those objects are released.
    this.engine.removeListener(this.engineListener);
    this.engine.release();
    this.model.removeListener(this.modelListener);
    this.model.release();
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Builds the pager with three dot indicators, starts it on page 1 and wires the close, shuffle
    // and repeat buttons. onParamsChanged(null) then sets the initial repeat icon and shuffle
    // state.
    View localView = paramLayoutInflater.inflate(R.layout.music_player_fr, paramViewGroup, false);
    this.firstDot = localView.findViewById(R.id.dot1);
    this.shadowView = localView.findViewById(R.id.shadow);
    int[] arrayOfInt = { R.id.dot1, R.id.dot2, R.id.dot3 };
    final View[] arrayOfView = new View[arrayOfInt.length];
    for (int i = 0; i < arrayOfInt.length; i++)
    {
      arrayOfView[i] = localView.findViewById(arrayOfInt[i]);
      // Each dot's background is tinted with a selectable color list, so setSelected in
      // onPageSelected changes its look.
      arrayOfView[i].setBackground(tintDrawable(paramLayoutInflater.getContext(), arrayOfView[i].getBackground(), R.color.music_selectable_dots));
    }
    this.pager = ((ViewPager)localView.findViewById(R.id.pager));
    // A limit of 3 keeps every page of either order alive once created, so holders are not
    // destroyed while swiping.
    this.pager.setOffscreenPageLimit(3);
    this.pager.setAdapter(this.adapter);
    this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrolled(int paramAnonymousInt1, float paramAnonymousFloat, int paramAnonymousInt2)
      {
        if (AudioPlayerFragment.this.shadowView != null)
        {
          // On the page before last the shadow fades in with the offset; elsewhere it fades out.
          // In the three-page order, scrolling from controls (1) at offset 0.25 gives alpha 0.25,
          // while scrolling from lyrics (0) at offset 0.25 gives 0.75. Settled on controls the
          // alpha is 0; on lyrics or the playlist it is 1.
          float f = paramAnonymousInt1 != AudioPlayerFragment.this.adapter.getCount() - 2 ? 1.0F - paramAnonymousFloat : paramAnonymousFloat;
          AudioPlayerFragment.this.shadowView.setAlpha(f);
        }
      }

      @Override
      public void onPageSelected(int paramAnonymousInt)
      {
        // Hidden dots do not count as pages, so the selected index shifts past them
        for (int i = 0; i < arrayOfView.length; i++)
        {
          // In the two-page order dot1 is gone, so selecting page 0 bumps the index to 1 at i=0
          // and lights dot2 at i=1. The controls page thus keeps the middle dot in both orders.
          if (arrayOfView[i].getVisibility() != 0)
            paramAnonymousInt++;
          else
            arrayOfView[i].setSelected(i == paramAnonymousInt);
        }
        // Every page change re-aligns the queue list on the playing track, subject to the checks
        // in scrollToPlayingTrack.
        if (AudioPlayerFragment.this.playlistHolder != null)
          AudioPlayerFragment.this.playlistHolder.scrollToPlayingTrack();
      }

      @Override
      public void onPageScrollStateChanged(int paramAnonymousInt)
      {
        // State 0 is idle. Once the locked scroll off the lyrics page settles, the deferred order
        // switch runs.
        if ((paramAnonymousInt == 0) && (AudioPlayerFragment.this.isPagerLocked))
          AudioPlayerFragment.this.updatePagerPage();
      }
    });
    // Page 1 is controls in the normal order that the adapter starts with.
    this.pager.setCurrentItem(1);
    // The default scroller serves normal swipes; the decelerating one is used while the pager is
    // locked for the move away from lyrics.
    this.defaultScroller = new PagerScroller(paramLayoutInflater.getContext(), false);
    this.decelerateScroller = new PagerScroller(paramLayoutInflater.getContext(), true);
    setPagerScroller(false);
    ImageButton closeButton = (ImageButton)localView.findViewById(R.id.close);
    closeButton.setOnClickListener(this);
    Drawable closeDrawable = RotationUtils.getDrawable(paramLayoutInflater.getContext(), R.drawable.ic_hide_16);
    // The close icon gets a fixed color filter instead of a color state list.
    closeDrawable.setColorFilter(1375731712, PorterDuff.Mode.SRC_IN);
    closeButton.setImageDrawable(closeDrawable);
    this.shuffleButton = ((ImageButton)localView.findViewById(R.id.shuffle));
    this.shuffleButton.setOnClickListener(this);
    this.shuffleButton.setImageDrawable(getTintedDrawable(paramLayoutInflater.getContext(), R.drawable.ic_shuffle_24, R.color.music_player_selected_1));
    this.repeatButton = ((ImageButton)localView.findViewById(R.id.repeat));
    this.repeatButton.setOnClickListener(this);
    // Called with null because the handler reads every mode from the facade, not from its
    // parameter.
    onParamsChanged(null);
    return localView;
  }

  /**
   * Swaps the ViewPager's scroller through reflection on a private field. If the lookup or the set
   * fails, the error is logged and the pager keeps its current scroller. Does nothing before
   * onCreateView or after onDestroyView, when pager is null.
   */
  void setPagerScroller(boolean paramBoolean)
  {
    if (this.pager != null)
    {
      try
      {
        // ViewPager keeps its Scroller in a private field, replaced here to change the page animation
        Field localField = ViewPager.class.getDeclaredField("m");
        localField.setAccessible(true);
        localField.set(this.pager, paramBoolean ? this.decelerateScroller : this.defaultScroller);
      }
      catch (Exception localException)
      {
        L.e(localException, new Object[0]);
      }
    }
  }

  /**
   * Opens the track action sheet for a queue entry, using the current referrer's action source.
   * The function maps each PlayerTrack to its MusicTrack for the actions. inQueue is true from the
   * playlist rows and false from the controls page. Chosen actions come back to onActionClick,
   * since this fragment is passed as the listener.
   */
  private void openTrackMenu(Activity paramActivity, PlayerTrack paramPlayerTrack, boolean paramBoolean)
  {
    TrackActions.Builder builder = new TrackActions.Builder<>(AudioFacade.getRefer().getActionSource(), paramPlayerTrack, new Function1<PlayerTrack, MusicTrack>()
    {
      @Override
      public MusicTrack invoke(PlayerTrack paramAnonymousPlayerTrack)
      {
        return paramAnonymousPlayerTrack.getTrack();
      }
    }).setInQueue(paramBoolean);
    builder.setImDelegate(new ImAttachDelegate());
    builder.show(paramActivity, this);
  }

  /**
   * Every view reference is dropped so the adapter builds new holders for a new view. Callbacks
   * arriving while there is no view find null holders, which bindHolder and the other callers
   * skip.
   */
  @Override
  public void onDestroyView()
  {
    this.lyricsHolder = null;
    this.controlsHolder = null;
    this.playlistHolder = null;
    this.shuffleButton = null;
    this.repeatButton = null;
    this.pager = null;
    this.firstDot = null;
    this.shadowView = null;
    this.defaultScroller = null;
    this.decelerateScroller = null;
    super.onDestroyView();
  }

  /**
   * Keeps the page order in line with whether the current track has lyrics, taking two passes when
   * the lyrics page is showing. From the lyrics page it first locks the pager and animates to page
   * 1. When that scroll goes idle, onPageScrollStateChanged calls back here and the second pass
   * switches the order. Called from onStateChanged while unlocked, and from the scroll-idle
   * callback while locked.
   */
  void updatePagerPage()
  {
    boolean wasNormalOrder = this.adapter.isNormalOrder;
    int current;
    if (this.pager == null)
      current = 0;
    else
      current = this.pager.getCurrentItem();
    // The first pass applies only in the normal order, on page 0, outside a restore, when a switch
    // is due. With a null pager, current is 0, but the pager check rejects the pass.
    if (wasNormalOrder && (current == 0) && (!this.isRestored) && (this.adapter.needsOrderSwitch()) && (this.pager != null))
    {
      // Leave the lyrics page first; the order is switched once the scroll settles
      setPagerLocked(true);
      this.pager.setCurrentItem(1, true);
    }
    else
    {
      // Unlocking first restores the default scroller before any jump below.
      setPagerLocked(false);
      if ((this.adapter.switchOrder()) && (this.pager != null) && (this.firstDot != null))
      {
        boolean isNormalOrder = this.adapter.isNormalOrder;
        if (this.isRestored)
          this.pager.setCurrentItem(1);
        // Without a restore the index shifts by one so the same page stays in view. Switching to
        // the two-page order from controls at 1 gives max(0, 0) = 0, which is controls there;
        // switching back from 0 gives 1. After a restore, current, read before setCurrentItem(1),
        // is reused as the target.
        int target = !this.isRestored ? Math.max(0, current + (isNormalOrder ? 1 : -1)) : current;
        // The flag stays set across setAdapter and setCurrentItem, so page-selected callbacks
        // during the reset do not scroll the queue.
        this.isUpdatingPager = true;
        this.pager.setAdapter(this.adapter);
        // The first dot stands for the lyrics page and is gone in the two-page order.
        this.firstDot.setVisibility(isNormalOrder ? 0 : 8);
        this.pager.setCurrentItem(target);
        this.isUpdatingPager = false;
      }
    }
    // The restore flag applies to one call only.
    this.isRestored = false;
  }

  /**
   * Locking also selects the decelerating scroller; unlocking returns to the default one.
   */
  public void setPagerLocked(boolean paramBoolean)
  {
    this.isPagerLocked = paramBoolean;
    setPagerScroller(paramBoolean);
  }

  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Handles a result with code -1 (Activity.RESULT_OK) for this request code that carries a
    // Playlist. The engine's pending track, if any, is added to that playlist with the full_player
    // source.
    if ((paramInt2 == -1) && (paramInt1 == 39849) && (paramIntent != null))
    {
      Playlist localPlaylist = (Playlist)paramIntent.getParcelableExtra("result");
      if (localPlaylist != null)
      {
        MusicTrack localMusicTrack = this.engine.getPendingTrack();
        if (localMusicTrack != null)
          this.engine.addToPlaylist(localMusicTrack, localPlaylist, AudioFacade.getRefer().withSource("full_player"));
      }
      return;
    }
  }

  @Override
  public void onClick(View paramView)
  {
    // Repeat and shuffle only toggle the facade, and their icons are not changed here;
    // onParamsChanged sets them from the facade. Close finishes the activity if it is still
    // attached.
    int id = paramView.getId();
    if (id != R.id.close)
    {
      if (id != R.id.repeat)
      {
        if (id == R.id.shuffle)
          AudioFacade.toggleShuffle();
      }
      else
      {
        AudioFacade.toggleRepeat();
      }
    }
    else
    {
      Activity activity = getActivity();
      if (activity != null)
        activity.finish();
    }
  }

  @Override
  public boolean onActionClick(MusicAction paramAction, PlayerTrack paramPlayerTrack)
  {
    // Returns true only when a track was removed from the queue. Play-similar clears the referrer
    // and rebinds the controls; every other action falls through to false, as does a detached
    // fragment.
    Activity localActivity = getActivity();
    if (localActivity == null)
      return false;
    switch (paramAction.getId())
    {
    case R.id.music_action_play_similar:
      this.state.referrer = PlayerRefer.EMPTY;
      bindHolder(this.controlsHolder);
      break;
    case R.id.music_action_remove_from_current_playlist:
      if (AudioFacade.removeTrack(paramPlayerTrack.uid))
      {
        ToastUtils.showToast(localActivity.getString(R.string.music_toast_audio_removal_from_next));
        bindHolder(this.controlsHolder);
        return true;
      }
      break;
    default:
      break;
    }
    return false;
  }

  @Override
  public void onStateChanged(PlayerState paramPlayerState, TrackInfo paramTrackInfo)
  {
    // A stopped player closes the screen, yet the state below is still updated and the holders are
    // rebound.
    if (paramPlayerState == PlayerState.STOPPED)
      finish();
    // A null state is stored as IDLE so holders can call isPlaying without a null check.
    this.state.playbackState = paramPlayerState == null ? PlayerState.IDLE : paramPlayerState;
    this.state.player = paramTrackInfo;
    this.state.referrer = AudioFacade.getRefer().withSource("full_player");
    // The state fields must be set first because needsOrderSwitch reads state.player. While the
    // pager is locked, the scroll-idle callback runs the update instead.
    if (!this.isPagerLocked)
      updatePagerPage();
    bindHolder(this.lyricsHolder);
    bindHolder(this.controlsHolder);
    bindHolder(this.playlistHolder);
    // Repeat and shuffle are shown for music and gone for podcasts; with no track the audio skin
    // is used.
    updateRepeatShuffleVisibility(getSkinType(paramTrackInfo == null ? null : paramTrackInfo.getTrack()));
  }

  private void updateRepeatShuffleVisibility(SkinType paramSkinType)
  {
    switch (paramSkinType)
    {
    case Audio:
      if (this.repeatButton != null)
        this.repeatButton.setVisibility(0);
      if (this.shuffleButton != null)
        this.shuffleButton.setVisibility(0);
      break;
    case Podcast:
      if (this.repeatButton != null)
        this.repeatButton.setVisibility(8);
      if (this.shuffleButton != null)
        this.shuffleButton.setVisibility(8);
      break;
    default:
      break;
    }
  }

  /**
   * Only a non-null podcast track gets the podcast skin.
   */
  private static SkinType getSkinType(MusicTrack paramMusicTrack)
  {
    if ((paramMusicTrack != null) && (paramMusicTrack.isPodcast()))
      return SkinType.Podcast;
    return SkinType.Audio;
  }

  /**
   * Left empty; this fragment refreshes holders from its other callbacks.
   */
  @Override
  public void onTrackChanged(PlayerTrack paramPlayerTrack)
  {
  }

  @Override
  public void onTrackListChanged(List<PlayerTrack> paramList)
  {
    // Ignores the passed list and reads the queue from the facade, which lets onParamsChanged call
    // this with null.
    this.state.queue = AudioFacade.getTrackList();
    bindHolder(this.playlistHolder);
  }

  @Override
  public void onProgressChanged(TrackInfo paramTrackInfo)
  {
    // Progress and buffering updates touch only the seek bar and time labels, not the rest of the
    // controls page.
    if (this.controlsHolder != null)
      this.controlsHolder.updateProgress(paramTrackInfo);
  }

  @Override
  public void onBufferingChanged(TrackInfo paramTrackInfo)
  {
    if (this.controlsHolder != null)
      this.controlsHolder.updateProgress(paramTrackInfo);
  }

  @Override
  public void onParamsChanged(PlayerParams paramPlayerParams)
  {
    // Refreshes repeat, shuffle and speed controls from the facade, ignoring the parameter. TRACK
    // shows the repeat-one icon selected, LIST the plain icon selected, and NONE the plain icon
    // unselected; each mode sets a different talkback string.
    if (this.repeatButton != null)
    {
      switch (AudioFacade.getRepeatMode())
      {
      case NONE:
        this.repeatButton.setImageDrawable(this.repeatDrawable);
        this.repeatButton.setSelected(false);
        this.repeatButton.setContentDescription(getResources().getString(R.string.music_talkback_repeat_all));
        break;
      case TRACK:
        this.repeatButton.setImageDrawable(this.repeatOneDrawable);
        this.repeatButton.setSelected(true);
        this.repeatButton.setContentDescription(getResources().getString(R.string.music_talkback_repeat_off));
        break;
      case LIST:
        this.repeatButton.setImageDrawable(this.repeatDrawable);
        this.repeatButton.setSelected(true);
        this.repeatButton.setContentDescription(getResources().getString(R.string.music_talkback_repeat_one));
        break;
      default:
        break;
      }
    }
    if (this.shuffleButton != null)
    {
      this.shuffleButton.setSelected(AudioFacade.isShuffle());
      this.shuffleButton.setContentDescription(AudioFacade.isShuffle() ? getResources().getString(R.string.music_talkback_shuffle_disable) : getResources().getString(R.string.music_talkback_shuffle_enable));
      // Reloads the queue and rebinds the playlist page whenever params change while the view
      // exists.
      onTrackListChanged(null);
    }
    if (this.controlsHolder != null)
      this.controlsHolder.updateSpeedIcon();
  }

  /**
   * Holders are created lazily by the pager adapter and dropped in onDestroyView, so null is
   * skipped.
   */
  void bindHolder(ComponentHolder<FragmentState> paramComponentHolder)
  {
    if (paramComponentHolder != null)
      paramComponentHolder.bind(this.state);
  }

  /**
   * Ties this fragment to its hosting activity for navigation.
   */
  public static class AudioPlayerNavigator extends Navigator
  {
    public AudioPlayerNavigator()
    {
      super(AudioPlayerFragment.class, AudioPlayerActivity.class);
    }
  }

  /**
   * Controls page with cover, titles, seek bar, time labels and five buttons whose roles depend on
   * the skin. On the audio skin the add button adds or downloads and prev/next change tracks. On
   * the podcast skin it cycles playback speed and prev/next call rewind15 and forward15.
   */
  private class ControlsHolder extends ComponentHolder
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
  {
    final TextView titleView;
    final TextView artistView;
    final TextView durationView;
    final TextView timeView;
    final VKImageView coverImage;
    final SeekBar seekBar;
    final ImageButton addButton;
    final ImageButton prevButton;
    final ImageButton playPauseButton;
    final ImageButton nextButton;
    final ImageButton moreButton;
    final Drawable speed1Icon;
    final Drawable speed15Icon;
    final Drawable speed2Icon;
    final Drawable speed25Icon;
    final Drawable speed3Icon;
    final Drawable addIcon;
    final Drawable downloadIcon;
    final Drawable prevIcon;
    final Drawable rewind15Icon;
    final Drawable playIcon;
    final Drawable pauseIcon;
    final Drawable nextIcon;
    final Drawable forward15Icon;
    final Drawable podcastPlaceholder;
    final int headerColor;
    final int adProgressColor;
    /**
     * False while the user drags the thumb, so playback updates do not move it and
     * onProgressChanged does not seek.
     */
    boolean followProgress = true;
    /**
     * Last accent color and enabled flag applied, so setAccentColor can skip repeated work.
     */
    int currentColor = 0;
    boolean controlsEnabled = false;
    /**
     * Skin of the last bound track; onClick and updateSpeedIcon branch on it.
     */
    SkinType skinType = SkinType.Audio;
    final View disableAdView = findView(R.id.disable_music_ad);

    @Override
    public void onBind(Object paramObject)
    {
      update((FragmentState)paramObject);
    }

    ControlsHolder(ViewGroup paramViewGroup)
    {
      super(R.layout.music_player_fr_controls, paramViewGroup);
      AudioPlayerFragment.setClickListenerIfPresent(this.disableAdView, this);
      this.headerColor = getResources().getColor(R.color.header_blue);
      this.adProgressColor = getResources().getColor(R.color.audio_ad_progress_color);
      this.titleView = ((TextView)findView(R.id.title));
      this.artistView = ((TextView)findView(R.id.artist));
      AudioPlayerFragment.setClickListenerIfPresent(this.artistView, this);
      this.durationView = ((TextView)findView(R.id.duration));
      // Both time labels are hidden from accessibility (value 2 is
      // IMPORTANT_FOR_ACCESSIBILITY_NO).
      this.durationView.setImportantForAccessibility(2);
      this.timeView = ((TextView)findView(R.id.time));
      this.timeView.setImportantForAccessibility(2);
      this.coverImage = ((VKImageView)findView(R.id.image));
      this.seekBar = ((SeekBar)findView(R.id.seekbar));
      this.seekBar.setOnSeekBarChangeListener(this);
      // Focusable so the bar can be moved with keys, which onProgressChanged turns into seeks.
      this.seekBar.setFocusable(true);
      // Starts enabled with the header color; update switches it for each track.
      setAccentColor(this.headerColor, true);
      this.speed1Icon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_speed_1_48, R.color.music_controls_button);
      this.speed15Icon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_speed_15_48, R.color.music_controls_button);
      this.speed2Icon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_speed_2_48, R.color.music_controls_button);
      this.speed25Icon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_speed_25_48, R.color.music_controls_button);
      this.speed3Icon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_speed_3_48, R.color.music_controls_button);
      this.addButton = ((ImageButton)findView(R.id.add));
      AudioPlayerFragment.setClickListenerIfPresent(this.addButton, this);
      this.addIcon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_add_24, R.color.music_controls_button);
      this.downloadIcon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_download_24, R.color.music_controls_button);
      this.addButton.setImageDrawable(this.addIcon);
      this.prevButton = ((ImageButton)findView(R.id.prev));
      AudioPlayerFragment.setClickListenerIfPresent(this.prevButton, this);
      this.prevIcon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_skip_previous_48, R.color.music_controls_button);
      this.prevButton.setImageDrawable(this.prevIcon);
      this.rewind15Icon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_backward_15_36, R.color.music_controls_button);
      this.playPauseButton = ((ImageButton)findView(R.id.play_pause));
      AudioPlayerFragment.setClickListenerIfPresent(this.playPauseButton, this);
      this.playIcon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_play_48, R.color.music_controls_button);
      this.pauseIcon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_pause_48, R.color.music_controls_button);
      this.playPauseButton.setImageDrawable(this.playIcon);
      this.nextButton = ((ImageButton)findView(R.id.next));
      AudioPlayerFragment.setClickListenerIfPresent(this.nextButton, this);
      this.nextIcon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_skip_next_48, R.color.music_controls_button);
      this.nextButton.setImageDrawable(this.nextIcon);
      this.forward15Icon = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_forward_15_36, R.color.music_controls_button);
      this.moreButton = ((ImageButton)findView(R.id.more));
      AudioPlayerFragment.setClickListenerIfPresent(this.moreButton, this);
      this.moreButton.setImageDrawable(AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.vertical_dots, R.color.music_controls_button));
      this.podcastPlaceholder = AudioPlayerFragment.getTintedDrawable(getContext(), R.drawable.ic_podcast_96, R.color.placeholder_foreground);
    }

    /**
     * Applies the color only when it or the enabled flag changed. The thumb gets the color when
     * enabled and color 0 with SRC_IN when disabled; layers 1 and 2 of the progress drawable get
     * the color either way. mutate keeps these filters from reaching other users of the same
     * drawables.
     */
    void setAccentColor(int paramInt, boolean paramBoolean)
    {
      if ((this.currentColor != paramInt) || (this.controlsEnabled != paramBoolean))
      {
        this.currentColor = paramInt;
        SeekBar localSeekBar = this.seekBar;
        this.controlsEnabled = paramBoolean;
        localSeekBar.setEnabled(paramBoolean);
        this.seekBar.getThumb().mutate().setColorFilter(paramBoolean ? paramInt : 0, PorterDuff.Mode.SRC_IN);
        LayerDrawable localLayerDrawable = (LayerDrawable)this.seekBar.getProgressDrawable().mutate();
        localLayerDrawable.getDrawable(1).mutate().setColorFilter(paramInt, PorterDuff.Mode.SRC_IN);
        localLayerDrawable.getDrawable(2).mutate().setColorFilter(paramInt, PorterDuff.Mode.SRC_IN);
      }
    }

    /**
     * Binds the whole page from the shared state. With a track it sets buttons, the accent (ad
     * color for ads, enabled only when seeking is allowed), progress, cover, title and
     * skin-specific icons; without one, everything is cleared and disabled. The play/pause icon
     * and description follow playbackState in both cases.
     */
    public void update(FragmentState paramFragmentState)
    {
      TrackInfo localTrackInfo = paramFragmentState.player;
      if ((localTrackInfo != null) && (localTrackInfo.hasTrack()))
      {
        MusicTrack localMusicTrack = localTrackInfo.getTrack();
        updateButtons(localTrackInfo);
        setAccentColor(localTrackInfo.isNotAd() ? this.headerColor : this.adProgressColor, localTrackInfo.isActionAvailable(PlayerAction.seek));
        updateProgress(localTrackInfo);
        // The thumbnail is requested for a 300dp size. For ads or an empty URL the cover is
        // cleared instead of loaded.
        String str = localMusicTrack.getThumbUrl(com.vk.core.util.Screen.dp(300.0F));
        if (paramFragmentState.player.getTrack().isPodcast())
          com.vk.imageloader.view.VKImageViewLoadingKt.setPlaceholderImage(this.coverImage, this.podcastPlaceholder);
        else
          this.coverImage.setPlaceholderImage(R.drawable.ic_song_placeholder_96);
        if ((localTrackInfo.isNotAd()) && (!TextUtils.isEmpty(str)))
          com.vk.imageloader.view.VKImageViewLoadingKt.load(this.coverImage, str);
        else
          this.coverImage.clear();
        this.titleView.setText(MusicTitleFormatter.INSTANCE.combine(getContext(), localTrackInfo.getTitle(), localTrackInfo.getSubtitle(), R.color.caption_gray));
        TitleDecorator.INSTANCE.decorate(this.titleView, localTrackInfo.getTrack().getExplicit(), R.color.caption_gray);
        this.titleView.setSelected(true);
        this.artistView.setText(localTrackInfo.getArtist());
        this.skinType = AudioPlayerFragment.getSkinType(localTrackInfo.getTrack());
        switch (this.skinType)
        {
        case Audio:
          // The download icon is shown only when the engine cannot add the track and the track is
          // not addable; onClick uses the same test to pick the action.
          this.addButton.setImageDrawable((!AudioPlayerFragment.this.engine.canAdd(localMusicTrack)) && (!localMusicTrack.addable) ? this.downloadIcon : this.addIcon);
          this.addButton.setContentDescription((!AudioPlayerFragment.this.engine.canAdd(localMusicTrack)) && (!localMusicTrack.addable)
            ? getContext().getString(R.string.music_talkback_download)
            : getContext().getString(R.string.music_talkback_add_audio));
          this.nextButton.setImageDrawable(this.nextIcon);
          this.prevButton.setImageDrawable(this.prevIcon);
          break;
        case Podcast:
        {
          // Only the exact speeds 1, 1.5, 2, 2.5 and 3 have icons; any other value leaves the
          // previous icon in place. updateSpeedIcon repeats this test.
          float f = AudioFacade.getPlaybackSpeed();
          if (f == 1.0F)
            this.addButton.setImageDrawable(this.speed1Icon);
          else if (f == 1.5F)
            this.addButton.setImageDrawable(this.speed15Icon);
          else if (f == 2.0F)
            this.addButton.setImageDrawable(this.speed2Icon);
          else if (f == 2.5F)
            this.addButton.setImageDrawable(this.speed25Icon);
          else if (f == 3.0F)
            this.addButton.setImageDrawable(this.speed3Icon);
          this.nextButton.setImageDrawable(this.forward15Icon);
          this.prevButton.setImageDrawable(this.rewind15Icon);
          break;
        }
        default:
          break;
        }
      }
      else
      {
        updateButtons(null);
        setAccentColor(this.headerColor, false);
        this.coverImage.clear();
        this.titleView.setText(null);
        this.artistView.setText(null);
        this.addButton.setImageDrawable(this.addIcon);
        updateProgress(null);
      }
      this.playPauseButton.setImageDrawable(paramFragmentState.playbackState.isPlaying() ? this.pauseIcon : this.playIcon);
      this.playPauseButton.setContentDescription(paramFragmentState.playbackState.isPlaying()
        ? getContext().getString(R.string.music_talkback_pause)
        : getContext().getString(R.string.music_talkback_play));
    }

    /**
     * Repeats the podcast branch of update for speed changes; on the audio skin it leaves the add
     * icon alone.
     */
    private void updateSpeedIcon()
    {
      switch (this.skinType)
      {
      case Podcast:
      {
        float f = AudioFacade.getPlaybackSpeed();
        if (f == 1.0F)
        {
          this.addButton.setImageDrawable(this.speed1Icon);
          break;
        }
        if (f == 1.5F)
        {
          this.addButton.setImageDrawable(this.speed15Icon);
          break;
        }
        if (f == 2.0F)
        {
          this.addButton.setImageDrawable(this.speed2Icon);
          break;
        }
        if (f == 2.5F)
        {
          this.addButton.setImageDrawable(this.speed25Icon);
          break;
        }
        if (f == 3.0F)
          this.addButton.setImageDrawable(this.speed3Icon);
        break;
      }
      default:
        break;
      }
    }

    /**
     * Enables controls by the actions the player allows. Prev and next also need a non-empty
     * queue, with next passing skipAd to the check as well. Both are left as they were for
     * podcasts. The disable-ad view appears only for an ad when a subscription is available.
     */
    private void updateButtons(TrackInfo paramTrackInfo)
    {
      if (paramTrackInfo != null)
      {
        setViewEnabled(this.playPauseButton, paramTrackInfo.isActionAvailable(PlayerAction.playPause));
        setViewEnabled(this.addButton, paramTrackInfo.isActionAvailable(PlayerAction.other));
        if (!paramTrackInfo.getTrack().isPodcast())
        {
          setViewEnabled(this.prevButton, (paramTrackInfo.isActionAvailable(PlayerAction.changeTrack)) && (AudioFacade.getTrackCount() > 0));
          setViewEnabled(this.nextButton, (paramTrackInfo.isActionAvailable(PlayerAction.changeTrack, PlayerAction.skipAd)) && (AudioFacade.getTrackCount() > 0));
        }
        setViewEnabled(this.moreButton, paramTrackInfo.isActionAvailable(PlayerAction.other));
        if ((!paramTrackInfo.isNotAd()) && (AppContainer.getInstance().getMusicFeatures().isSubscriptionAvailable()))
          this.disableAdView.setVisibility(0);
        else
          this.disableAdView.setVisibility(8);
      }
      else
      {
        setViewEnabled(this.playPauseButton, false);
        setViewEnabled(this.addButton, false);
        setViewEnabled(this.prevButton, false);
        setViewEnabled(this.nextButton, false);
        setViewEnabled(this.moreButton, false);
        this.disableAdView.setVisibility(8);
      }
    }

    /**
     * Changes state only on a difference, dimming a disabled view to 30% opacity.
     */
    private void setViewEnabled(View paramView, boolean paramBoolean)
    {
      if ((paramView != null) && (paramView.isEnabled() != paramBoolean))
      {
        paramView.setEnabled(paramBoolean);
        paramView.setAlpha(paramBoolean ? 1.0F : 0.3F);
      }
    }

    /**
     * With zero or missing duration, the seek bar resets (progress only if not dragging) and the
     * elapsed label shows 0:00, while the remaining label and max are kept. Otherwise, for
     * duration 200000, position 75000 and 40% buffered: secondary progress is 200000 / 100 * 40 =
     * 80000, elapsed 75 s shows 1:15, and remaining 200 - 75 = 125 s shows -2:05.
     */
    void updateProgress(TrackInfo paramTrackInfo)
    {
      int position = paramTrackInfo == null ? 0 : paramTrackInfo.getPosition();
      int bufferedPercent = paramTrackInfo == null ? 0 : paramTrackInfo.getBufferedPercent();
      int duration = paramTrackInfo == null ? 0 : paramTrackInfo.getDuration();
      if (duration == 0)
      {
        if (this.followProgress)
          this.seekBar.setProgress(0);
        this.seekBar.setSecondaryProgress(0);
        this.timeView.setText(formatTime(0));
        return;
      }
      if (this.seekBar.getMax() != duration)
        this.seekBar.setMax(duration);
      if (this.followProgress)
        this.seekBar.setProgress(position);
      this.seekBar.setSecondaryProgress((int)(duration / 100.0F * bufferedPercent));
      int seconds = position / 1000;
      String str = formatTime(seconds);
      // Labels are set only when the text changes, avoiding needless layout work on each progress
      // update.
      if (!TextUtils.equals(str, this.timeView.getText()))
        this.timeView.setText(str);
      str = formatRemaining(Math.max(0, duration / 1000 - seconds));
      if (!TextUtils.equals(str, this.durationView.getText()))
        this.durationView.setText(str);
    }

    /**
     * Same m:ss form with a leading minus; minutes are not capped, so 3725 s gives -62:05.
     */
    private String formatRemaining(int paramInt)
    {
      return String.format(Locale.getDefault(), "-%d:%02d", new Object[] { Integer.valueOf(paramInt / 60), Integer.valueOf(paramInt % 60) });
    }

    private String formatTime(int paramInt)
    {
      return String.format(Locale.getDefault(), "%d:%02d", new Object[] { Integer.valueOf(paramInt / 60), Integer.valueOf(paramInt % 60) });
    }

    @Override
    public void onClick(View paramView)
    {
      // Dispatches the page's buttons by view id; add, next and prev act according to the skin.
      int id = paramView.getId();
      PlayerTrack localPlayerTrack = null;
      switch (id)
      {
      case R.id.add:
        switch (this.skinType)
        {
        case Audio:
          // Reads the holder's bound state; without a track the add button does nothing.
          if ((((FragmentState)getItem()).player != null) && (((FragmentState)getItem()).player.hasTrack()))
          {
            MusicTrack localMusicTrack = ((FragmentState)getItem()).player.getTrack();
            if ((!AudioPlayerFragment.this.engine.canAdd(localMusicTrack)) && (!localMusicTrack.addable))
            {
              // A download starts only if the track is not downloaded yet; otherwise the tap does
              // nothing. The add path passes a null playlist to the engine.
              if (!AudioPlayerFragment.this.engine.isDownloaded(localMusicTrack))
                AudioPlayerFragment.this.engine.download(localMusicTrack, AudioPlayerFragment.this.getActivity(), AudioFacade.getRefer().withSource("full_player"));
            }
            else
            {
              AudioPlayerFragment.this.engine.addToPlaylist(localMusicTrack, (Playlist)null, AudioFacade.getRefer().withSource("full_player"));
            }
          }
          break;
        case Podcast:
          AudioFacade.changePlaybackSpeed();
          break;
        default:
          break;
        }
        break;
      case R.id.disable_music_ad:
        MusicStats.onDisableAdClick(AudioFacade.getRefer().withSource("full_player"));
        MusicRestrictionPopup.show("purchase_audio");
        break;
      case R.id.more:
      {
        // Unwrap the view context until the hosting Activity is found
        Context context = paramView.getContext();
        boolean isActivity;
        while (true)
        {
          isActivity = context instanceof Activity;
          if (isActivity || !(context instanceof ContextWrapper))
            break;
          context = ((ContextWrapper)context).getBaseContext();
        }
        // The menu opens only if an Activity was found and the state holds a track. The fragment's
        // state read here is the same object bound to this holder.
        if ((AudioPlayerFragment.this.state.player != null) && (AudioPlayerFragment.this.state.player.hasTrack()))
          localPlayerTrack = AudioPlayerFragment.this.state.player.getPlayerTrack();
        if ((isActivity) && (localPlayerTrack != null))
          AudioPlayerFragment.this.openTrackMenu((Activity)context, localPlayerTrack, false);
        break;
      }
      case R.id.next:
        switch (this.skinType)
        {
        case Audio:
          AudioFacade.next();
          break;
        case Podcast:
          AudioFacade.forward15();
          break;
        default:
          break;
        }
        break;
      case R.id.play_pause:
        AudioFacade.togglePlayPause();
        break;
      case R.id.prev:
        switch (this.skinType)
        {
        case Audio:
          AudioFacade.previous();
          break;
        case Podcast:
          AudioFacade.rewind15();
          break;
        default:
          break;
        }
        break;
      default:
        break;
      }
    }

    @Override
    public void onStopTrackingTouch(SeekBar paramSeekBar)
    {
      // Seeks on release with the position as a percentage of max: progress 30000 of max 120000
      // gives 3000000 / 120000 = 25. Following playback resumes afterwards.
      AudioFacade.seekTo((int)((float)(paramSeekBar.getProgress() * 100) / paramSeekBar.getMax()));
      this.followProgress = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar paramSeekBar)
    {
      this.followProgress = false;
    }

    @Override
    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
      // Seeks only for user changes made while not dragging, such as key presses on the focused
      // bar, and skips a max of 0.
      if ((paramBoolean) && (this.followProgress) && (paramSeekBar.getMax() != 0))
        AudioFacade.seekTo((int)((float)(paramSeekBar.getProgress() * 100) / paramSeekBar.getMax()));
    }
  }

  /**
   * Queue page showing a reorderable track list under a heading taken from the referrer. Row taps
   * and menu taps share menuListener. Long-press drags go through PlaylistDragCallback, which
   * calls back into onItemMoved.
   */
  private class PlaylistHolder extends ComponentHolder
    implements AudioPlayerFragment.PlaylistMoveListener
  {
    /**
     * Passed to the adapter for both callbacks and told apart by view id. A row tap on the current
     * track (same uid) toggles play/pause. A tap on another row plays it only when the current
     * track info exists and is not an ad, so during an ad other rows do nothing. The menu button
     * opens the track menu in queue mode.
     */
    final Function2<View, PlayerTrack, Unit> menuListener = new Function2<View, PlayerTrack, Unit>()
    {
      @Override
      public Unit invoke(View paramAnonymousView, PlayerTrack paramAnonymousPlayerTrack)
      {
        if (paramAnonymousView.getId() != R.id.audio_menu)
        {
          TrackInfo localTrackInfo = AudioFacade.getTrackInfo();
          PlayerTrack localPlayerTrack = AudioFacade.getCurrentPlayerTrack();
          if (TextUtils.equals(localPlayerTrack == null ? null : localPlayerTrack.uid, paramAnonymousPlayerTrack.uid))
            AudioFacade.togglePlayPause();
          else if ((localTrackInfo != null) && (localTrackInfo.isNotAd()))
            AudioFacade.playTrack(paramAnonymousPlayerTrack.uid);
        }
        else
        {
          Activity localActivity = ColorUtils.findActivity(paramAnonymousView.getContext());
          if (localActivity != null)
            AudioPlayerFragment.this.openTrackMenu(localActivity, paramAnonymousPlayerTrack, true);
        }
        return Unit.INSTANCE;
      }
    };
    final TrackListAdapter listAdapter = new TrackListAdapter(AudioPlayerFragment.this.model, this.menuListener, this.menuListener);
    final RecyclerView recycler = (RecyclerView)findView(R.id.recycle);
    final LinearLayoutManager layoutManager;
    final TextView artistView;

    @Override
    public void onBind(Object paramObject)
    {
      update((FragmentState)paramObject);
    }

    PlaylistHolder(ViewGroup paramViewGroup)
    {
      super(R.layout.music_player_fr_playlist, paramViewGroup);
      this.recycler.setAdapter(this.listAdapter);
      this.layoutManager = new LinearLayoutManager(getContext());
      this.recycler.setLayoutManager(this.layoutManager);
      // The drag callback swaps both the shown list and the facade queue.
      ItemTouchHelper localItemTouchHelper = new ItemTouchHelper(new AudioPlayerFragment.PlaylistDragCallback(this.listAdapter, this));
      localItemTouchHelper.attachToRecyclerView(this.recycler);
      this.artistView = ((TextView)findView(R.id.artist));
    }

    /**
     * Rebinds the given holder at the given position; onMove calls this for both moved holders.
     */
    @Override
    public void onItemMoved(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
      if ((this.recycler != null) && (this.recycler.getAdapter() != null))
        this.recycler.getAdapter().onBindViewHolder(paramViewHolder, paramInt);
    }

    /**
     * Scrolls the playing index to the top unless the pager is gone, is being reset, or is on its
     * last page, which is the queue page in both orders, so a visible list is not moved.
     */
    void scrollToPlayingTrack()
    {
      if ((AudioPlayerFragment.this.pager != null) && (!AudioPlayerFragment.this.isUpdatingPager) && (AudioPlayerFragment.this.pager.getCurrentItem() != AudioPlayerFragment.this.adapter.getCount() - 1))
        this.layoutManager.scrollToPositionWithOffset(AudioFacade.getCurrentIndex(), 0);
    }

    public void update(FragmentState paramFragmentState)
    {
      // Sets the queue and picks the heading by the first matching rule: an empty referrer clears
      // it, the main tab uses a fixed string, a playlist id shows its title, a negative owner id
      // the community string, a positive owner id with a name the user string, then any other
      // title. If none match, the previous text stays.
      this.listAdapter.setItems(paramFragmentState.queue);
      if (ObjectUtils.areEqual(PlayerRefer.EMPTY, paramFragmentState.referrer))
        this.artistView.setText(null);
      else if (ObjectUtils.areEqual(PlayerRefer.MAIN_TAB, paramFragmentState.referrer))
        this.artistView.setText(R.string.music_main_tab_text1);
      else if (paramFragmentState.referrer.getPlaylistId() != 0)
        this.artistView.setText(paramFragmentState.referrer.getTitle());
      else if (paramFragmentState.referrer.getOwnerId() < 0)
        this.artistView.setText(R.string.music_title_community);
      else if ((paramFragmentState.referrer.getOwnerId() > 0) && (!TextUtils.isEmpty(paramFragmentState.referrer.getOwnerName())))
        this.artistView.setText(getString(R.string.music_title_user, new Object[] { paramFragmentState.referrer.getOwnerName() }));
      else if (paramFragmentState.referrer.hasTitle())
        this.artistView.setText(paramFragmentState.referrer.getTitle());
      scrollToPlayingTrack();
    }
  }

  private static class PagerScroller extends Scroller
  {
    PagerScroller(Context paramContext, boolean paramBoolean)
    {
      super(paramContext, createInterpolator(paramBoolean));
    }

    /**
     * true gives a decelerate curve. false gives 1 + (t - 1)^5, which starts fast and eases out: t
     * = 0.5 gives 1 - 0.03125 = 0.96875, and t = 1 gives 1.
     */
    private static Interpolator createInterpolator(boolean paramBoolean)
    {
      if (paramBoolean)
        return new DecelerateInterpolator();
      return new Interpolator()
      {
        @Override
        public float getInterpolation(float paramAnonymousFloat)
        {
          float f = paramAnonymousFloat - 1.0F;
          return f * f * f * f * f + 1.0F;
        }
      };
    }
  }

  /**
   * Maps pager positions to page ids through currentOrder. Holders belong to the fragment and are
   * reused when a page is instantiated again; destroyItem only detaches the view.
   */
  class PlayerPagerAdapter extends PagerAdapter
  {
    // Page ids: 0 - lyrics, 1 - controls, 2 - playlist
    int[] normalOrder = { 0, 1, 2 };
    /**
     * Two-page order without lyrics: position 0 is controls and position 1 is the playlist.
     */
    int[] podcastOrder = { 1, 2 };
    int[] currentOrder = this.normalOrder;
    boolean isNormalOrder = true;

    @Override
    public int getCount()
    {
      return this.currentOrder.length;
    }

    /**
     * Toggles isNormalOrder and the order array only when a switch is due; the caller must
     * reattach the adapter after a true result.
     */
    boolean switchOrder()
    {
      if (needsOrderSwitch())
      {
        this.currentOrder = (this.isNormalOrder ^= true) ? this.normalOrder : this.podcastOrder;
        return true;
      }
      return false;
    }

    /**
     * A switch is due when the flag differs from whether the current track has a non-zero
     * lyricsId. With no track info it is never due, and track info without a track counts as no
     * lyrics.
     */
    boolean needsOrderSwitch()
    {
      return (AudioPlayerFragment.this.state.player != null)
        && (this.isNormalOrder != ((AudioPlayerFragment.this.state.player.hasTrack()) && (AudioPlayerFragment.this.state.player.getTrack().lyricsId != 0)));
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject)
    {
      return ((ComponentHolder)paramObject).itemView == paramView;
    }

    /**
     * Creates a holder on first use, binds the shared state, adds its view and returns the holder
     * as the page key. Any id other than 0 and 1 yields the playlist.
     */
    @Override
    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
    {
      switch (this.currentOrder[paramInt])
      {
      case 0:
        if (AudioPlayerFragment.this.lyricsHolder == null)
          AudioPlayerFragment.this.lyricsHolder = new LyricsHolder(paramViewGroup);
        AudioPlayerFragment.this.lyricsHolder.bind(AudioPlayerFragment.this.state);
        paramViewGroup.addView(AudioPlayerFragment.this.lyricsHolder.itemView);
        return AudioPlayerFragment.this.lyricsHolder;
      case 1:
        if (AudioPlayerFragment.this.controlsHolder == null)
          AudioPlayerFragment.this.controlsHolder = new ControlsHolder(paramViewGroup);
        AudioPlayerFragment.this.controlsHolder.bind(AudioPlayerFragment.this.state);
        paramViewGroup.addView(AudioPlayerFragment.this.controlsHolder.itemView);
        return AudioPlayerFragment.this.controlsHolder;
      default:
        if (AudioPlayerFragment.this.playlistHolder == null)
          AudioPlayerFragment.this.playlistHolder = new PlaylistHolder(paramViewGroup);
        AudioPlayerFragment.this.playlistHolder.bind(AudioPlayerFragment.this.state);
        paramViewGroup.addView(AudioPlayerFragment.this.playlistHolder.itemView);
        return AudioPlayerFragment.this.playlistHolder;
      }
    }

    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
      paramViewGroup.removeView(((ComponentHolder)paramObject).itemView);
    }
  }

  /**
   * Long press starts a drag and swiping is off; movement flags 3 allow up and down (1 | 2) with
   * no swipe directions.
   */
  private static class PlaylistDragCallback extends ItemTouchHelper.Callback
  {
    final TrackListAdapter listAdapter;
    final AudioPlayerFragment.PlaylistMoveListener moveListener;

    PlaylistDragCallback(TrackListAdapter paramTrackListAdapter, AudioPlayerFragment.PlaylistMoveListener paramPlaylistMoveListener)
    {
      this.listAdapter = paramTrackListAdapter;
      this.moveListener = paramPlaylistMoveListener;
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
      return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
      return false;
    }

    @Override
    public int getMovementFlags(RecyclerView paramRecyclerView, RecyclerView.ViewHolder paramViewHolder)
    {
      return makeMovementFlags(3, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView paramRecyclerView, RecyclerView.ViewHolder paramViewHolder1, RecyclerView.ViewHolder paramViewHolder2)
    {
      return true;
    }

    @Override
    public boolean onMove(RecyclerView paramRecyclerView, RecyclerView.ViewHolder paramViewHolder1, RecyclerView.ViewHolder paramViewHolder2)
    {
      // Rejects positions outside the list, including NO_POSITION (-1). Moving from 1 to 4 swaps
      // (1,2), (2,3) and (3,4) in the list and in the facade: the dragged track lands at 4, and
      // the tracks at 2 to 4 each move up one.
      List<PlayerTrack> localList = this.listAdapter.getItems();
      int size = localList.size();
      int from = paramViewHolder1.getAdapterPosition();
      int to = paramViewHolder2.getAdapterPosition();
      if ((!isValidPosition(to, size)) || (!isValidPosition(from, size)))
        return false;
      // Move the track one step at a time so the player queue follows the list
      if (from < to)
      {
        int next;
        for (int j = from; j < to; j = next)
        {
          PlayerTrack track = localList.get(j);
          next = j + 1;
          PlayerTrack other = localList.get(next);
          Collections.swap(localList, j, next);
          AudioFacade.swapTracks(track, other);
        }
      }
      else
      {
        for (int j = from; j > to; j--)
        {
          PlayerTrack track = localList.get(j);
          int prev = j - 1;
          PlayerTrack other = localList.get(prev);
          Collections.swap(localList, j, prev);
          AudioFacade.swapTracks(track, other);
        }
      }
      // Both holders are rebound at their new positions before notifyItemMoved animates the move.
      this.moveListener.onItemMoved(paramViewHolder2, from);
      this.moveListener.onItemMoved(paramViewHolder1, to);
      this.listAdapter.notifyItemMoved(from, to);
      return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
      super.onSelectedChanged(paramViewHolder, paramInt);
      // Action state 2 is a drag; feedback constant 0 is the long-press haptic.
      if (paramInt == 2)
        paramViewHolder.itemView.performHapticFeedback(0);
    }

    private static boolean isValidPosition(int paramInt1, int paramInt2)
    {
      return (paramInt1 >= 0) && (paramInt1 < paramInt2);
    }
  }

  /**
   * Lyrics page showing the title, artist and text of a track with a lyrics id, fetching missing
   * text through AudioGetLyrics. Tapping the artist opens the artist chooser.
   */
  private static class LyricsHolder extends ComponentHolder
    implements View.OnClickListener
  {
    /**
     * Guards against parallel requests: set before a request starts and cleared in both callbacks.
     */
    AtomicBoolean lyricsLoading = new AtomicBoolean(false);
    final TextView titleView = (TextView)findView(R.id.title);
    final TextView artistView = (TextView)findView(R.id.artist);
    final TextView lyricsView;
    final View progressView;
    final View contentView;
    final ErrorViewHelper errorView;

    @Override
    public void onBind(Object paramObject)
    {
      update((FragmentState)paramObject);
    }

    LyricsHolder(ViewGroup paramViewGroup)
    {
      super(R.layout.music_player_fr_lyrics, paramViewGroup);
      AudioPlayerFragment.setClickListenerIfPresent(this.artistView, this);
      this.lyricsView = ((TextView)findView(R.id.lyrics));
      this.progressView = findView(R.id.progress);
      this.contentView = findView(R.id.content);
      this.errorView = new ErrorViewHelper.Builder(findView(R.id.error)).build();
      this.errorView.setOnRetryClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          LyricsHolder.this.loadLyrics();
        }
      });
      this.errorView.setVisibility(8);
    }

    /**
     * Requests lyrics only when idle and the bound track has a positive lyricsId with no cached
     * text. A negative id passes the page check but is never fetched. The progress view replaces
     * the content while loading.
     */
    void loadLyrics()
    {
      if (!this.lyricsLoading.get())
      {
        TrackInfo localTrackInfo = ((FragmentState)this.item).player;
        if ((localTrackInfo != null) && (localTrackInfo.hasTrack()) && (localTrackInfo.getTrack().lyricsId != 0))
        {
          final MusicTrack track = localTrackInfo.getTrack();
          if ((track.lyricsId > 0) && (TextUtils.isEmpty(track.lyrics)))
          {
            this.lyricsLoading.set(true);
            this.errorView.setVisibility(8);
            RotationUtils.setVisibility(this.progressView, 0);
            RotationUtils.setVisibility(this.contentView, 8);
            new AudioGetLyrics(track.lyricsId).setCallback(new ApiCallback<AudioGetLyrics.Result>()
            {
              @Override
              public void onSuccess(AudioGetLyrics.Result paramAnonymousResult)
              {
                // The text is cached on the track so later binds skip the request. rebind runs
                // while the flag is still set, so its nested loadLyrics call returns early.
                track.lyrics = paramAnonymousResult.text;
                LyricsHolder.this.errorView.setVisibility(8);
                RotationUtils.setVisibility(LyricsHolder.this.progressView, 8);
                RotationUtils.setVisibility(LyricsHolder.this.contentView, 0);
                LyricsHolder.this.rebind();
                LyricsHolder.this.lyricsLoading.set(false);
              }

              @Override
              public void onError(VKApiExecutionException paramAnonymousException)
              {
                // Clearing the flag first lets the retry button start a new request.
                LyricsHolder.this.lyricsLoading.set(false);
                LyricsHolder.this.errorView.setError(paramAnonymousException);
                LyricsHolder.this.errorView.setVisibility(0);
                RotationUtils.setVisibility(LyricsHolder.this.progressView, 8);
                RotationUtils.setVisibility(LyricsHolder.this.contentView, 8);
              }
            }).execute();
          }
        }
      }
    }

    public void update(FragmentState paramFragmentState)
    {
      TrackInfo localTrackInfo = paramFragmentState.player;
      // Tracks without a lyricsId leave the page showing its previous content.
      if ((localTrackInfo != null) && (localTrackInfo.hasTrack()) && (localTrackInfo.getTrack().lyricsId != 0))
      {
        MusicTrack localMusicTrack = localTrackInfo.getTrack();
        this.titleView.setText(localMusicTrack.getTitle());
        this.artistView.setText(localMusicTrack.getArtist());
        this.lyricsView.setText(localMusicTrack.lyrics);
        loadLyrics();
      }
    }

    @Override
    public void onClick(View paramView)
    {
      // Uses the bound track and its referrer as the launch context.
      AudioPlayerFragment.showArtistChooser(ColorUtils.toActivity(paramView.getContext()), ((FragmentState)this.item).player.getTrack(), ((FragmentState)this.item).referrer);
    }
  }

  /**
   * One snapshot shared by all holders: the fragment's callbacks replace its fields, and holders
   * read them on each bind. The defaults let a bind that comes before any callback show an empty,
   * idle page.
   */
  private static class FragmentState
  {
    TrackInfo player = null;
    PlayerState playbackState = PlayerState.IDLE;
    List<PlayerTrack> queue = null;
    PlayerRefer referrer = PlayerRefer.EMPTY;
  }

  /**
   * Audio uses add/download and track skipping; Podcast uses playback speed and
   * rewind15/forward15.
   */
  private enum SkinType
  {
    Audio,
    Podcast
  }

  /**
   * Lets the drag callback rebind moved rows without depending on the holder type.
   */
  private interface PlaylistMoveListener
  {
    void onItemMoved(RecyclerView.ViewHolder paramViewHolder, int paramInt);
  }
}
