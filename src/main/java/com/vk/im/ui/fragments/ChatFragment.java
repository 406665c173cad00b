/*
 * Shows a single chat and coordinates the controllers that make it up. onCreate reads the dialog
 * id, target message id, refs and entry point from the arguments, and resolves a themed context.
 * onCreateView then builds the input, mentions, message list, header, banner and dialog-actions
 * controllers and starts loading messages. The inner callback classes pass events between the
 * controllers: list clicks open viewers or sticker packs, and input sends are checked and then
 * handed to the message list. Each resume loads the dialog from cache, and from the network when
 * enough time has passed; every result flows into onDialogUpdated, which refreshes the input,
 * banner and header. onNewIntent switches this same instance to another dialog, and the static
 * active fields mirror whichever instance is currently resumed.
 */
package com.vk.im.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.metrics.eventtracking.Event;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.attachviewer.AttachViewer;
import com.vk.attachviewer.AttachViewers;
import com.vk.core.fragments.BaseFragment;
import com.vk.core.network.TimeProvider;
import com.vk.core.util.ActivityUtils;
import com.vk.core.util.ColorUtils;
import com.vk.core.util.RxUtil;
import com.vk.core.util.Screen;
import com.vk.core.vc.KeyboardController;
import com.vk.extensions.ViewExtensions;
import com.vk.im.engine.ImEngine;
import xsna.ImEngineProvider;
import com.vk.im.engine.commands.dialogs.DialogMemberAddCmd;
import com.vk.im.engine.commands.dialogs.DialogNotificationsChangeCmd;
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs;
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd;
import com.vk.im.engine.commands.dialogs.MsgDeleteCmd;
import com.vk.im.engine.commands.messages.ComposingSender;
import com.vk.im.engine.commands.messages.MsgInHistoryCheckCmd;
import com.vk.im.engine.events.DialogCloseEvent;
import com.vk.im.engine.events.DialogOpenEvent;
import com.vk.im.engine.models.DialogBuffer;
import com.vk.im.engine.models.Member;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.Source;
import com.vk.im.engine.models.WritePermission;
import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.attaches.AttachCall;
import com.vk.im.engine.models.attaches.AttachDoc;
import com.vk.im.engine.models.attaches.AttachGiftStickersProduct;
import com.vk.im.engine.models.attaches.AttachImage;
import com.vk.im.engine.models.attaches.AttachMarket;
import com.vk.im.engine.models.attaches.AttachSticker;
import com.vk.im.engine.models.attaches.AttachSyncState;
import com.vk.im.engine.models.conversations.BotKeyboard;
import com.vk.im.engine.models.dialogs.ChatSettings;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.dialogs.DialogExt;
import com.vk.im.engine.models.dialogs.DialogsById;
import com.vk.im.engine.models.messages.AttachContainer;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.MsgFromUser;
import com.vk.dto.messages.MsgIdType;
import com.vk.im.engine.models.messages.MsgSendSource;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.engine.models.messages.PinnedMsg;
import com.vk.im.engine.models.typing.ComposingType;
import com.vk.im.engine.utils.AttachUtils;
import com.vk.im.engine.utils.PeerUtils;
import com.vk.im.engine.utils.collection.IntArrayList;
import com.vk.im.engine.utils.collection.IntCollection;
import com.vk.im.ui.R;
import com.vk.im.ui.bridges.ProviderUI;
import com.vk.im.ui.bridges.ProviderUIHolder;
import com.vk.im.ui.components.ComponentOwner;
import com.vk.im.ui.components.common.DialogAction;
import com.vk.im.ui.components.common.DialogHeaderEvent;
import com.vk.im.ui.components.dialog_header.DialogHeaderController;
import com.vk.im.ui.components.msg_list.MsgListConfig;
import com.vk.im.ui.components.msg_list.MsgListController;
import com.vk.im.ui.components.viewcontrollers.dialog_actions_delegate.base.BaseDialogActionsDelegate;
import com.vk.im.ui.components.viewcontrollers.dialog_extra_controllers.banner.BannerController;
import com.vk.im.ui.components.viewcontrollers.dialog_extra_controllers.banner.BannerListener;
import com.vk.im.ui.components.viewcontrollers.input.InputController;
import com.vk.im.ui.components.viewcontrollers.input.InputControllerCallback;
import com.vk.im.ui.components.viewcontrollers.mentions.MentionsController;
import com.vk.im.ui.components.viewcontrollers.popup.ProgressPopup;
import com.vk.im.ui.media.audio.AudioController;
import com.vk.im.ui.media.playback.MediaController;
import com.vk.im.ui.reporters.DialogReporter;
import com.vk.im.ui.themes.ImThemes;
import com.vk.navigation.BackHandler;
import com.vk.navigation.IntentArgs;
import com.vk.navigation.Launcher;
import com.vk.navigation.NavigatorFactory;
import com.vk.navigation.handlers.NewIntentHandler;
import com.vk.log.L;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Implements NewIntentHandler so a new intent can retarget this instance to another dialog, and
 * BackHandler so back presses go through the fragment's own chain of handlers before navigation.
 */
public class ChatFragment extends BaseFragment implements ComponentOwner, NewIntentHandler, BackHandler {

    // Default values
    private String entryPoint = "unknown";

    /**
     * These providers and controllers are fetched once, when the fragment is constructed. The
     * audio and media controllers are initialised in onCreate and released in onDestroy.
     */
    private final ProviderUI uiProvider = ProviderUIHolder.get();
    private final ImEngine imEngine = ImEngineProvider.get().getEngine();
    private final AttachViewer attachViewer = AttachViewers.get();
    private final Launcher navigationDelegate = NavigatorFactory.create(this);
    private final AudioController audioController = uiProvider.getAudioController();
    private final MediaController mediaController = uiProvider.getMediaController();

    /**
     * Holds the dialog-event subscription, dialog loads and history checks. It is disposed in
     * onPause and onDestroy, and replaced in resubscribeDialogEvents, so pausing cancels every
     * request it holds.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    // View
    private InputController inputController;
    /**
     * The controllers are created in onCreateView and set to null in onDestroy. Callbacks that can
     * fire late check them for null for that reason.
     */
    private MsgListController msgListController;
    private DialogHeaderController headerController;
    private BannerController bannerController;
    private MentionsController mentionsController;
    private ProgressPopup popupController;
    private DialogActionsDelegate dialogActionsDelegate;
    private ViewGroup messagesListContainer;
    private Context themedContext;

    // Activity / fragments params
    private int dialogId;
    /**
     * Defaults to -1. A positive value makes the first load centre on that message instead of the
     * latest ones.
     */
    private int msgVkId;
    private String ref;
    private String refSource;
    /**
     * Read from the im_new_theme theme attribute. When false, each message the user sends
     * collapses the header in onUserMsg.
     */
    private boolean newTheme;

    // Cached state
    private DialogExt dialogExt;


    /**
     * Creation goes through a builder object rather than a constructor.
     */
    public static ChatFragmentBuilder newInstance() {
        return new ChatFragmentBuilder();
    }

    /**
     * Uptime captured when the instance is created. Each timing log prints the elapsed
     * milliseconds since then; for example, created at 1000 and onCreateView ending at 1180 logs
     * 180.
     */
    private long openedAtMillis = SystemClock.uptimeMillis();

    /**
     * themedContext must be set before anything else, because the newTheme lookup here and the
     * inflation in onCreateView both resolve attributes through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Wraps the host context with the current IM theme. Layouts and colours are resolved from
        // this context, not from the activity.
        themedContext = this.uiProvider.getThemeBinder().wrap(requireContext(), ImThemes.INSTANCE.getCurrentTheme());

        // Init vars
        dialogId = getArguments().getInt("dialog_id", 0);
        msgVkId = getArguments().getInt("msgVkId", -1);
        ref = getArguments().getString("ref", "");
        refSource = getArguments().getString("ref_source", "");
        entryPoint = getArguments().getString("entry_point", "unknown");
        // Falls back to a DialogExt carrying only the id when no parcelled one was passed.
        dialogExt = parseDialogExt(getArguments());

        // Parse theme params
        newTheme = ColorUtils.resolveBoolean(themedContext, R.attr.im_new_theme);

        // Init stuff
        uiProvider.getStickers().preload();
        audioController.init();
        mediaController.init(getActivity());

        // The open event is paired with a DialogCloseEvent, sent in onDestroy or, for the old
        // dialog, in onNewIntent.
        imEngine.publishEvent(new DialogOpenEvent(dialogId, entryPoint));
        DialogReporter.INSTANCE.onDialogOpened(dialogId, entryPoint);

        L.d("ChatFragment", "onCreate: " + (SystemClock.uptimeMillis() - openedAtMillis));
    }

    /**
     * Prefers the parcelled dialog_ext. Otherwise it builds an empty DialogExt from dialog_id, and
     * Bundle.getInt gives 0 when that key is absent.
     */
    private DialogExt parseDialogExt(Bundle bundle) {
        DialogExt dialogExt = (DialogExt) bundle.getParcelable("dialog_ext");
        return dialogExt != null ? dialogExt : new DialogExt(bundle.getInt("dialog_id"));
    }

    /**
     * Returns false, leaving the intent to the host, when the intent carries no arguments or
     * message selection is active. Otherwise it swaps every controller to the new dialog and
     * returns true.
     */
    @Override
    public boolean onNewIntent(Intent intent) {
        Bundle bundle = IntentArgs.getArgs(intent);
        if (bundle != null && !imEngine.getSelectionState().isActive()) {
            setArguments(bundle);

            // Remember old dialog to notify about its closing
            final int oldDialogId = dialogId;
            // The old id and entry point are saved before the fields are overwritten, so the close
            // event published below names the dialog being left.
            final String oldEntryPoint = this.entryPoint;

            // Read new dialog args
            dialogId = bundle.getInt("dialog_id", 0);
            msgVkId = bundle.getInt("msgVkId", -1);
            this.ref = bundle.getString("ref", "");
            this.refSource = bundle.getString("ref_source", "");
            this.entryPoint = bundle.getString("entry_point", "unknown");
            this.dialogExt = parseDialogExt(bundle);

            // Reset state
            msgListController.loadAround(dialogId, msgVkId);
            msgListController.setRefs(this.ref, this.refSource, this.entryPoint);
            headerController.setDialogId(dialogId);
            bannerController.updateDialog(dialogExt);
            inputController.changeDialog(dialogId, bundle);
            inputController.onDialogChanged(this.dialogExt.getDialog());
            inputController.hideKeyboard();
            // Rebinds the event consumer to the new dialogId. Because the old composite is
            // disposed, it also cancels loads still running for the previous dialog.
            resubscribeDialogEvents();

            // Runs after resubscribing, so its requests join the live composite, and before
            // markOpened, so the network threshold measures time since this dialog was last
            // opened.
            loadDialogData();

            TimeTracker.INSTANCE.markOpened(this.dialogId);
            imEngine.publishEvent(new DialogCloseEvent(oldDialogId, oldEntryPoint));
            imEngine.publishEvent(new DialogOpenEvent(this.dialogId, this.entryPoint));
            DialogReporter.INSTANCE.onDialogOpened(this.dialogId, this.entryPoint);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the input controller keeps state across recreation, such as its draft and its mode.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        inputController.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs after onCreateView, so inputController already exists here.
        inputController.restoreState(savedInstanceState);
    }

    /**
     * Builds the controllers in a fixed order. updateHeaderActions comes last because it returns
     * early while either the header or the actions delegate is still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view
        View view = LayoutInflater.from(themedContext)
                .inflate(R.layout.vkim_chat_fragment, container, false);

        L.d("ChatFragment", "onInflate: " + (SystemClock.uptimeMillis() - openedAtMillis));

        // Init input
        inputController = uiProvider.getInputControllerFactory()
                .create(imEngine, uiProvider, navigationDelegate, dialogId);
        // The input is bound first because later steps, such as loadDialogData, call into it.
        inputController.bind(new InputCallback(), view, getArguments());

        L.d("ChatFragment", "onCreateMsgSend: " + (SystemClock.uptimeMillis() - openedAtMillis));

        // Init progress popup
        popupController = new ProgressPopup(requireContext());

        // Init mentions
        mentionsController = new MentionsController(imEngine, dialogId, view, new MentionsCallback());

        L.d("ChatFragment", "onCreateMentions: " + (SystemClock.uptimeMillis() - openedAtMillis));

        // Create msg list
        int msgMaxHeight =
                (int) Math.ceil((float) Screen.height() / ColorUtils.getDimension(themedContext, R.dimen.msg_bubble_min_height));
        MsgListConfig builder = new MsgListConfig.Builder()
                .setNavigator(navigationDelegate)
                .setEngine(imEngine)
                .setUiProvider(uiProvider)
                .setAudioController(audioController)
                .setMediaController(mediaController)
                .setDialog(dialogExt.getDialog())
                .setHighlight(getArguments().getBoolean("highlight"))
                .setRefs(ref, refSource, entryPoint)
                .setVisibleMsgsCount(msgMaxHeight)
                .setLimit(50)
                .setSelectionEnabled(true)
                .setSwipeToReplyEnabled(true)
                .setUnreadBarEnabled(true)
                .build();

        msgListController = new MsgListController(builder);
        msgListController.setStickersAnimationEnabled(uiProvider.getStickers().isAnimationEnabled());
        // Leaves 60 dp at the bottom of the list.
        msgListController.setBottomOffset(Screen.dp(60));
        msgListController.setCallback(new MsgListCallback());

        messagesListContainer = (ViewGroup) view.findViewById(R.id.messages_list_container);
        // The list's view lives inside this container. onDestroy empties the container before
        // destroying the list view.
        messagesListContainer.addView(msgListController.createView(themedContext, messagesListContainer, savedInstanceState));

        // Load dialog msgVkId or current dialog
        if (msgVkId > 0) {
            msgListController.loadAround(dialogId, msgVkId);
        } else {
            msgListController.load(dialogId);
        }

        L.d("ChatFragment", "onCreateMsgList: " + (SystemClock.uptimeMillis() - openedAtMillis));

        // Init dialog header
        headerController = new DialogHeaderController(imEngine,
                uiProvider,
                navigationDelegate,
                dialogExt,
                new HeaderCallback());

        L.d("ChatFragment", "onCreateHeader: " + (SystemClock.uptimeMillis() - openedAtMillis));

        // Update header view state
        boolean tablet = Screen.isTablet(getActivity());
        // Tablets hide the up button.
        headerController.setUpButtonVisible(!tablet);
        headerController.attach(view, savedInstanceState);

        L.d("ChatFragment", "onCreateHeaderView: " + (SystemClock.uptimeMillis() - openedAtMillis));

        // Init dialog banner
        bannerController = new BannerController(getActivity(), imEngine, uiProvider);
        bannerController.updateDialog(dialogExt);
        bannerController.setListener(new BannerCallback());
        // Register view
        bannerController.attachView(inflater, (ViewGroup) view.findViewById(R.id.vkim_banner_container), null, savedInstanceState);

        L.d("ChatFragment", "onCreateBanner: " + (SystemClock.uptimeMillis() - openedAtMillis));

        // Create dialog actions delegate
        dialogActionsDelegate = new DialogActionsDelegate((ViewGroup) view);
        dialogActionsDelegate.hide(false);

        L.d("ChatFragment", "onCreateDialogActions: " + (SystemClock.uptimeMillis() - openedAtMillis));

        updateHeaderActions();

        L.d("ChatFragment", "onCreateView: " + (SystemClock.uptimeMillis() - openedAtMillis));

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputController.onViewCreated(savedInstanceState);

        L.d("ChatFragment", "onViewCreated: " + (SystemClock.uptimeMillis() - openedAtMillis));
    }

    /**
     * Loads the dialog from cache every time, and from the network only when the elapsed time
     * since the last open is negative or at least 10 minutes. For example, 180000 ms (3 min) skips
     * the network while 720000 ms (12 min) loads it. Both results arrive through loadFromSource in
     * onDialogUpdated.
     */
    private void loadDialogData() {
        // Prepare dialog data
        prepareDialogState();

        // Load dialog from cache
        loadFromSource(Source.CACHE);

        // Load dialog from network only if it passes some threshold
        long timeSpent = TimeTracker.INSTANCE.getElapsedSinceOpened(dialogId);
        long threshold = TimeUnit.MINUTES.toMillis(10L);
        if (timeSpent < 0L || timeSpent >= threshold) {
            loadFromSource(Source.NETWORK);
        }
    }

    /**
     * A disposed CompositeDisposable immediately disposes anything added to it later, so a fresh
     * one must be created before new subscriptions are added. The event consumer is bound to the
     * current dialogId and runs on the main thread.
     */
    private void resubscribeDialogEvents() {
        disposables.dispose();
        disposables = new CompositeDisposable();
        disposables.add(imEngine.observeEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DialogEventsConsumer(dialogId, this)));
    }

    /**
     * Marks this instance as active, resumes the controllers, and refreshes dialog data.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Static fields let other code find the dialog currently on screen. onPause clears them.
        activeInstance = this;
        activeDialogId = dialogId;

        msgListController.setStickersAnimationEnabled(uiProvider.getStickers().isAnimationEnabled());

        inputController.resume();

        // Subscribe for events
        resubscribeDialogEvents();

        // Resume messages list
        if (!dialogActionsDelegate.isShowing()) {
            msgListController.resume();
        }
        mentionsController.resume();
        headerController.onStart();
        bannerController.onStart();
        // Clears system notifications for this dialog, since it is now visible.
        uiProvider.getNotifications().cancelForDialog(themedContext, dialogId);

        loadDialogData();

        // Recorded after loadDialogData, so the next check measures from this visit.
        TimeTracker.INSTANCE.markOpened(dialogId);
        L.d("ChatFragment", "OnResume: " + (SystemClock.uptimeMillis() - openedAtMillis));
    }

    @Override
    public void onPause() {
        super.onPause();

        activeInstance = null;
        activeDialogId = 0;

        // Cancels the event subscription together with any in-flight dialog loads and history
        // checks.
        disposables.dispose();

        inputController.pause();
        msgListController.pause();
        mentionsController.pause();
        headerController.onStop();
        bannerController.onStop();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismisses the progress popup, which onNestedMsgClick may have left showing.
        popupController.dismiss();
    }

    /**
     * Tears down every controller and sets it to null, so late callbacks that check for null do
     * nothing. The final close event pairs with the open event from onCreate or onNewIntent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // deinit audio and media
        audioController.release();
        mediaController.stop();
        mediaController.release();

        inputController.hideKeyboard();
        inputController.destroy();
        inputController = null;

        // The list view is removed from its container before the list controller destroys that
        // view.
        messagesListContainer.removeAllViews();

        msgListController.destroyView();
        msgListController.destroy();
        msgListController = null;

        headerController.destroy();
        headerController.release();
        headerController = null;

        bannerController.detachView();
        bannerController.clearBanners();
        bannerController = null;

        dialogActionsDelegate.destroy();
        dialogActionsDelegate = null;

        mentionsController.destroyView();
        mentionsController.destroy();
        mentionsController = null;

        disposables.dispose();
        imEngine.publishEvent(new DialogCloseEvent(dialogId, entryPoint));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can switch between portrait and landscape, so updateHeaderActions re-decides
        // whether the header hosts the actions sheet.
        headerController.onConfigurationChanged(newConfig);
        msgListController.onConfigurationChanged(newConfig);
        updateHeaderActions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        inputController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Consumes back only while the message viewer is shown. In that case it closes the viewer and
     * also finishes this fragment.
     */
    public boolean handleBackPressed() {
        if (this.uiProvider.getMsgViewer().isShown(getActivity())) {
            this.uiProvider.getMsgViewer().close(getActivity());
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back is handled in priority order: the actions sheet, then the header, then hiding the
     * keyboard, then the message viewer. Short-circuiting stops at the first handler that consumes
     * the press.
     */
    @Override
    public boolean onBackPressed() {
        if (dialogActionsDelegate.isShowing()) {
            dialogActionsDelegate.hide(true);
            return true;
        } else {
            return headerController.onBackPressed()
                    || inputController.hideKeyboard()
                    || handleBackPressed();
        }
    }

    @Override
    public void onNavigatedFrom() {
        super.onNavigatedFrom();
        // The null check covers calls after onDestroy, including from InputCallback.onClose.
        if (inputController != null) {
            inputController.onStopped();
        }
    }

    /**
     * A positive id with a live list scrolls to the message in history and tracks
     * is_in_history=true. Otherwise the message opens in the separate viewer and tracking records
     * false.
     */
    public void showPinnedMsg(PinnedMsg pinnedMsg) {
        final int pinnedMsgId = pinnedMsg.getVkId();

        if (pinnedMsgId > 0 && msgListController != null) {
            msgListController.showMsg(pinnedMsgId);
            trackPinnedMessages(true);
        } else {
            uiProvider.getMsgViewer().openPinnedMsg(getActivity(), pinnedMsg, dialogExt);
            trackPinnedMessages(false);
        }
    }

    /**
     * With a positive id and a live list, it asks the engine whether the message is in local
     * history. If so it scrolls there; if not, it opens the viewer. Any other case goes straight
     * to the viewer.
     */
    public void onNestedMsgClick(final NestedMsg nestedMsg, ProfilesInfo profiles) {
        final int nestedMsgId = nestedMsg.getVkId();

        if (nestedMsgId > 0 && msgListController != null) {
            // Check that nested msg visible in msg list
            MsgInHistoryCheckCmd checkVisibility =
                    new MsgInHistoryCheckCmd(MsgIdType.VK_ID, nestedMsgId, Source.ACTUAL, true);
            Disposable disposable = imEngine.submitSingle(this, checkVisibility)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(final Disposable disposable) throws Exception {
                            popupController.getProgress().show(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    disposable.dispose();
                                    return null;
                                }
                            }, true);
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            popupController.getProgress().hide();
                        }
                    })
                    .subscribe(new Consumer<SparseBooleanArray>() {
                        @Override
                        public void accept(SparseBooleanArray boolArray) throws Exception {
                            // SparseBooleanArray.get returns false for a missing key, so an id
                            // absent from the result also opens the viewer.
                            if (boolArray.get(nestedMsgId)) {
                                scrollToMsg(nestedMsgId);
                            } else {
                                replyToNestedMsg(nestedMsg);
                            }
                        }
                    }, RxUtil.logErrors());
            // Joining the composite means pausing the fragment cancels the check.
            disposables.add(disposable);
        } else {
            replyToNestedMsg(nestedMsg);
        }
    }

    private void replyToNestedMsg(NestedMsg msg) {
        uiProvider.getMsgViewer().openNestedMsg(getActivity(), msg, dialogExt);
        trackReplyView();
    }

    private void scrollToMsg(int nestedMsgId) {
        msgListController.showMsg(nestedMsgId);
        trackReplyView();
    }

    private void trackPinnedMessages(boolean isInHistory) {
        VkTracker.INSTANCE.track(Event.builder()
                .setName("im_pinned_messages")
                .addParam("is_in_history", Boolean.valueOf(isInHistory))
                .build());
    }

    private void trackReplyView() {
        VkTracker.INSTANCE.logEvent("messages_reply_view");
    }

    /**
     * Routes banner clicks to the fragment. A plain message id scrolls the list to that message.
     */
    private class BannerCallback implements BannerListener {
        @Override
        public void onPinnedMsgClick(PinnedMsg pinnedMsg, ProfilesInfo profiles) {
            ChatFragment.this.showPinnedMsg(pinnedMsg);
        }

        @Override
        public void onMsgClick(int messageId) {
            msgListController.showMsg(messageId);
        }
    }

    /**
     * Receives events from the message list. Replies and user messages go to the input, and
     * attachment clicks go to the matching viewer.
     */
    private class MsgListCallback implements com.vk.im.ui.fragments.MsgListCallback {
        @Override
        public void onReplyMsg(Msg msg) {
            inputController.replyTo(msg);
        }

        @Override
        public void onNestedMsgClick(NestedMsg nestedMsg, ProfilesInfo profiles) {
            ChatFragment.this.onNestedMsgClick(nestedMsg, profiles);
        }

        @Override
        public void onUserMsg(final MsgFromUser msg) {
            ChatFragment.this.onUserMsg(msg);
        }

        /**
         * Ignores attachments that still need uploading. Otherwise the first matching type decides
         * the handler, and anything unmatched goes to the generic attach opener.
         */
        @Override
        public void onAttachClick(Msg msg, AttachContainer container, Attach attach) {
            if (attach.getSyncState() == AttachSyncState.UPLOAD_REQUIRED) {
                return;
            }

            if (attach instanceof AttachImage) {
                // Collects every image in the container, so the viewer can page through them
                // starting at the tapped one.
                List<AttachImage> images = container.getAttaches(AttachImage.class, false);
                int imageIndex = images.indexOf(attach);
                attachViewer.openImages(imageIndex,
                        images,
                        getActivity(),
                        new AttachViewerCallback(images, msg));
            } else if (attach instanceof AttachSticker) {
                onStickerClick(container, (AttachSticker) attach);
            } else if (attach instanceof AttachGiftStickersProduct) {
                onGiftStickerClick(container, (AttachGiftStickersProduct) attach);
            } else if (attach instanceof AttachDoc) {
                onDocClick(msg, container, (AttachDoc) attach);
            } else if (attach instanceof AttachCall) {
                onCallClick(container, (AttachCall) attach);
            } else {
                uiProvider.getAttachOpener().open(getActivity(), attach, container);
            }
        }

        public void onStickerClick(AttachContainer container, AttachSticker attach) {
            int stickerPackId = attach.getPackId();
            openStickerPackById(stickerPackId);
        }

        public void onGiftStickerClick(AttachContainer container, AttachGiftStickersProduct attach) {
            int stickerPackId = attach.getStickersProductId();
            openStickerPackById(stickerPackId);
        }

        /**
         * An installed pack opens in the input's sticker panel. Otherwise the stickers bridge
         * opens the pack screen.
         */
        private void openStickerPackById(int stickerPackId) {
            if (uiProvider.getStickers().hasPack(stickerPackId)) {
                inputController.showStickerPack(stickerPackId);
            } else {
                uiProvider.getStickers().openPack(getActivity(), stickerPackId);
            }
        }

        /**
         * Decides by the MIME type containing "image". An image GIF opens alone in the GIF viewer;
         * an image with a video or image preview opens in a gallery of the container's documents;
         * anything else goes to the document opener.
         */
        private void onDocClick(Msg msg, AttachContainer attaches, AttachDoc doc) {
            String ext = doc.getExtension();
            boolean image = AttachUtils.getMimeType(doc).contains("image") ? true : false;
            if (image && ext.equalsIgnoreCase("gif")) {
                attachViewer.openGif(doc,
                        getActivity(),
                        new AttachViewerCallback(Collections.singletonList(doc), msg));
            } else if (image && (doc.hasVideoPreview() || doc.hasImagePreview())) {
                List<AttachDoc> docs = attaches.getAttaches(AttachDoc.class, false);
                int docsSize = docs.size();
                // Walks backwards so that remove(i) never shifts an item not yet checked. It keeps
                // only non-GIF documents with an image preview; for example, [a.jpg with preview,
                // b.gif, c.pdf] becomes [a.jpg].
                for (int i = docsSize - 1; i >= 0; i--) {
                    AttachDoc someDoc = docs.get(i);
                    if (!someDoc.hasImagePreview() || "gif".equalsIgnoreCase(someDoc.getExtension())) {
                        docs.remove(i);
                    }
                }

                int imageIndex = docs.indexOf(doc);
                // If the tapped document was filtered out, for example because it has a video
                // preview but no image preview, the gallery starts at the first item.
                if (imageIndex < 0) {
                    imageIndex = 0;
                }
                attachViewer.openDocs(imageIndex, docs, getActivity(), new AttachViewerCallback(docs, msg));
            } else {
                uiProvider.getAttachOpener().openDoc(getActivity(), doc);
            }
        }

        /**
         * Calls the other party. If the receiver is the current member the caller is dialled,
         * otherwise the receiver. The video flag is taken from the attachment.
         */
        private void onCallClick(AttachContainer container, AttachCall attach) {
            Member self = imEngine.getCurrentMember();
            Member other = attach.getReceiver().isSameMember(self) ? attach.getCaller() : attach.getReceiver();
            uiProvider.getCallsBridge().startCall(getActivity(), other.getId(), "im_message", attach.isVideo());
        }

        @Override
        public void onLoadDownChanged(boolean isLoadDown) {
            if (headerController != null) {
                headerController.onLoadDownChanged(isLoadDown);
            }
        }

        @Override
        public void onSelectionChanged(List<Msg> msgs) {
            if (headerController != null) {
                headerController.updateSelection(msgs);
            }
        }

        /**
         * False when the header has no dialog yet, when write permission is anything but ENABLED,
         * or when the header is minimized.
         */
        @Override
        public boolean canWrite() {
            Dialog dialog = headerController.getDialog();
            boolean minimized = headerController.isMinimized();
            return dialog != null && dialog.getWritePermission() == WritePermission.ENABLED && !minimized;
        }
    }

    /**
     * Connects the attachment viewer to the message list. It pauses the list and input while the
     * viewer is open and resumes them when it closes.
     */
    private class AttachViewerCallback implements AttachViewer.Callback {
        private final List<? extends Attach> attachImages;
        private final Msg msg;

        public AttachViewerCallback(List<? extends Attach> all, Msg msg) {
            this.attachImages = all;
            this.msg = msg;
        }

        /**
         * Looks up the list view of the attachment at this position by its local id, pausing the
         * list first. It returns null once the list is destroyed.
         */
        @Override
        public View getAttachView(int position) {
            if (msgListController == null)
                return null;
            msgListController.pause();
            Attach attach = attachImages.get(position);
            return msgListController.findAttachView(attach.getLocalId());
        }

        @Override
        public Rect getContainerRect() {
            // The container's on-screen bounds.
            return ViewExtensions.locationRect(messagesListContainer);
        }

        @Override
        public void onOpened() {
            inputController.pause();
        }

        @Override
        public void onClosed() {
            if (msgListController != null)
                msgListController.resume();
            if (inputController != null)
                inputController.resume();
        }

        @Override
        public int getBackgroundColor() {
            // Matches the viewer background to the message's bubble side, outgoing or incoming.
            return ColorUtils.resolveColor(themedContext, msg.isOutgoing() ?
                    R.attr.im_history_outgoing_background :
                    R.attr.im_history_incoming_background);
        }
    }

    /**
     * Receives header events and forwards them to the input and the message list.
     */
    private class HeaderCallback implements com.vk.im.ui.components.dialog_header.HeaderCallback {
        @Override
        public void onUpClick() {
            // Try handle back event
            // If failed - perform navigation up
            if (!handleBackPressed()) {
                getActivity().onNavigateUp();
            }
        }

        @Override
        public void onTitleClick() {
            if (msgListController != null) {
                // Tapping the title jumps the list to the newest messages.
                msgListController.scrollToBottom();
            }
        }

        @Override
        public void onReplyClick(Msg msg) {
            inputController.replyTo(msg);
        }

        @Override
        public void onSelectionCancel() {
            msgListController.clearSelection();
            inputController.onSelectionCleared();
        }

        /**
         * Only user messages can be edited. Selection is cleared in either case.
         */
        @Override
        public void onMsgEditRequested(Msg msg) {
            if (msg instanceof MsgFromUser) {
                inputController.edit((MsgFromUser) msg);
            }
            msgListController.clearSelection();
        }
    }

    /**
     * Receives input events. Sends go through checkCanSendMsg to the message list, and typing,
     * muting and deletion go to the engine.
     */
    private class InputCallback implements InputControllerCallback {
        @Override
        public void onUserMsg(MsgFromUser msg) {
            ChatFragment.this.onUserMsg(msg);
        }

        /**
         * Focusing the input expands a minimized header and leaves selection mode.
         */
        @Override
        public void onInputFocused() {
            if (headerController != null && headerController.isMinimized()) {
                headerController.expand();
            }
            if (msgListController != null && msgListController.hasSelection()) {
                msgListController.clearSelection();
            }
        }

        /**
         * For a non-zero dialogId it expands the header and clears selection, then aborts if
         * checkCanSendMsg fails. Otherwise the list sends the message, and a one-time bot keyboard
         * is hidden afterwards.
         */
        @Override
        public void onSend(int dialogId,
                           String msg,
                           String action,
                           List<? extends Attach> attaches,
                           Integer replyMsgId,
                           MsgSendSource source,
                           IntCollection forwardMsgIds,
                           Consumer<Object> topicOffsetConsumer,
                           Action onResultDelivered) {
            if (dialogId != 0) {
                headerController.expand();
                msgListController.clearSelection();
            }
            if (!checkCanSendMsg()) {
                return;
            }
            msgListController.sendMsg(
                    dialogId,
                    msg,
                    action,
                    attaches,
                    forwardMsgIds,
                    replyMsgId,
                    source,
                    topicOffsetConsumer,
                    onResultDelivered);
            applyBotKeyboard();
        }

        /**
         * Reads the cached dialog in dialogExt. With no dialog or no bot keyboard nothing happens,
         * and only a one-time keyboard is hidden.
         */
        private void applyBotKeyboard() {
            final Dialog dialog = dialogExt.getDialog();
            final BotKeyboard botKeyboard = dialog == null ? null : dialog.getBotKeyboard();
            if (botKeyboard != null && botKeyboard.isOneTime()) {
                inputController.hideBotKeyboard();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onAttachSent(Attach attach) {
            if (!(attach instanceof AttachMarket)) {
                return;
            }
            AttachMarket market = (AttachMarket) attach;

            String itemId = market.getOwnerId() + "_" + market.getId();

            VkTracker.INSTANCE.track(Event.builder()
                    .setName("market_contact")
                    .addParam("item_id", itemId)
                    .addParam("action", "write")
                    .addTracker("StatlogTracker")
                    .build());
        }

        @Override
        public void onTextComposing() {
            // Both composing notices use the fragment's current dialogId.
            ComposingSender.send(imEngine, dialogId, ComposingType.TEXT);
        }

        @Override
        public void onAudioComposing() {
            ComposingSender.send(imEngine, dialogId, ComposingType.AUDIO);
        }

        /**
         * Does nothing until the header has a dialog. Otherwise it reads the mute state at server
         * time and submits the opposite state, passing -1 with the mute flag and keeping the
         * existing sound setting.
         */
        @Override
        public void onToggleNotifications() {
            Dialog dialog = headerController.getDialog();
            if (dialog == null)
                return;
            boolean isMuted = dialog.isMuted(TimeProvider.INSTANCE.getServerTime());
            DialogNotificationsChangeCmd command = new DialogNotificationsChangeCmd.Builder()
                    .setMuted(!isMuted, -1L)
                    .setUseSound(dialog.notificationsIsUseSound)
                    .setDialogId(dialogId)
                    .build();
            imEngine.submit(command);
        }

        @Override
        public void onReturnToChat() {
            // Adds the current member back into this dialog.
            DialogMemberAddCmd cmd = new DialogMemberAddCmd(dialogId, imEngine.getCurrentMember(), true, null);
            imEngine.submit(cmd);
        }

        /**
         * A null message is ignored. onDone is passed on to the list's update.
         */
        @Override
        public void onEditMsg(MsgFromUser msg, final Function0<Unit> onDone) {
            if (msg == null) {
                return;
            }
            msgListController.updateMsg(msg, onDone);
        }

        /**
         * While recording, it disables the header menu, title clicks, list scrolling and
         * selection; they are enabled again when recording stops.
         */
        @Override
        public void onRecordingChanged(boolean openRecord) {
            if (inputController == null) {
                return;
            }
            headerController.setMenuVisible(!openRecord);
            headerController.setTitleClickable(!openRecord);
            msgListController.setScrollEnabled(!openRecord);
            msgListController.setSelectionEnabled(!openRecord);
        }

        @Override
        public Launcher getNavigator() {
            return navigationDelegate;
        }

        /**
         * Runs the navigated-from hook, which stops the input, before finishing, and always
         * reports the close as handled.
         */
        @Override
        public boolean onClose() {
            ChatFragment.this.onNavigatedFrom();
            ChatFragment.this.finish();
            return true;
        }

        @Override
        public Object getOwner() {
            return ChatFragment.this;
        }

        @Override
        public void onMsgDelete(int messageId, boolean onServer) {
            imEngine.submit(new MsgDeleteCmd(messageId, onServer));
        }

        @Override
        public void onPopupShown() {
            if (msgListController != null) {
                msgListController.pause();
            }
        }

        @Override
        public void onPopupHidden() {
            // The list is resumed only while the fragment is resumed and added, so a popup hiding
            // in the background does not restart a paused list.
            if (msgListController != null && ChatFragment.this.isResumed() && ChatFragment.this.isAdded()) {
                msgListController.resume();
            }
        }

        @Override
        public void onScrollToMsg(int messageId) {
            if (msgListController != null) {
                // Highlights first and then scrolls, so the target is marked when it comes into
                // view.
                msgListController.highlightMsg(messageId, true);
                msgListController.scrollToMsg(messageId);
            }
        }
    }

    /**
     * Gives the mentions controller the fragment and keyboard state. Both read false once the
     * fragment is detached or the input is gone.
     */
    private class MentionsCallback implements MentionsController.Callback {
        @Override
        public boolean isFragmentAdded() {
            return ChatFragment.this.isAdded();
        }

        @Override
        public boolean isKeyboardActive() {
            return inputController != null && inputController.isKeyboardActive();
        }
    }

    /**
     * Shared by the list and input callbacks. Under the old theme it collapses the header, then
     * adds the message to the list and notifies the input.
     */
    private void onUserMsg(final MsgFromUser msg) {
        if (!newTheme) {
            headerController.collapse();
        }
        msgListController.addMsg(msg);
        inputController.onUserMsg(msg);
    }

    /**
     * Requests this one dialog from the given source, tagged with the list's changer tag. The
     * response is handled on the main thread through onDialogUpdated, and the request joins the
     * composite so pausing cancels it.
     */
    public void loadFromSource(Source source) {
        String changerTag = msgListController.getChangerTag();

        DialogsGetByIdArgs cmd = new DialogsGetByIdArgs(
                IntArrayList.of(dialogId),
                source,
                true,
                changerTag);
        DialogsGetByIdCmd requestCommand = new DialogsGetByIdCmd(cmd);
        Disposable disposable = imEngine.submitSingle(this, requestCommand)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DialogsById>() {
                    @Override
                    public void accept(DialogsById response) {
                        // dialogId is read when the response arrives. The value returned is passed
                        // to onDialogUpdated as is.
                        Dialog dialog = response.get(dialogId);
                        onDialogUpdated(dialog);
                    }
                }, RxUtil.logError(changerTag.toString()));
        disposables.add(disposable);
    }

    /**
     * Replaces the cached extension and pushes its dialog through the same update path as a load
     * result.
     */
    public void setDialogExt(DialogExt dialogExt) {
        this.dialogExt = dialogExt;
        onDialogUpdated(this.dialogExt.getDialog());
    }

    /**
     * Expects a non-null dialog, since it reads its chat settings, and live input, banner and
     * header controllers. Channels get the header menu disabled.
     */
    public void onDialogUpdated(Dialog dialog) {
        dialogExt.setDialog(new DialogBuffer<Dialog>(dialog));

        ChatSettings settings = dialog.getChatSettings();
        boolean channel = settings != null && settings.isChannel();
        inputController.onDialogChanged(dialog);
        bannerController.updateDialog(dialogExt);
        headerController.setMenuEnabled(!channel);
    }

    /**
     * Fails when the list controller is gone, or when either the fragment's or the list's dialog
     * id is 0. Each failure logs an exception and tells the input the send failed; otherwise it
     * returns true.
     */
    private boolean checkCanSendMsg() {
        if (msgListController == null) {
            Exception e = new Exception("Failed to send msg because component is null");
            VkTracker.INSTANCE.logException(e);
            if (inputController != null) {
                inputController.onSendFailed();
            }
            return false;
        } else if (dialogId == 0 || msgListController.getDialogId() == 0) {
            boolean credentialsChecked = imEngine.hasCredentials();
            boolean isAdded = isAdded();
            boolean isResumed = isResumed();
            boolean isHidden = isHidden();
            boolean isDetached = isDetached();

            int componentPeerId = msgListController.getDialogId();
            boolean componentIsObserving = msgListController.isObserving();
            boolean componentVcNull = msgListController.getViewController() == null;
            boolean componentIsLoadInit = msgListController.getLoadState().isLoadingInit();
            boolean componentIsLoadMore = msgListController.getLoadState().isLoadingMore();
            boolean componentIsLoadUpdate = msgListController.getLoadState().isLoadingUpdate();

            String msg = String.format(Locale.US, "Failed to send msg because of incorrect dialogId. hasCredentials = %s, argsDialogId = %s, isAdded = %s, isResumed = %s, isHidden = %s, isDetached = %s, componentPeerId = %s, componentIsObserving: %s, componentVcNull = %s, componentIsLoadInit = %s, componentIsLoadMore = %s, componentIsLoadUpdate = %s, ",
                    "" + credentialsChecked,
                    "" + dialogId,
                    "" + isAdded,
                    "" + isResumed,
                    "" + isHidden,
                    "" + isDetached,
                    "" + componentPeerId,
                    "" + componentIsObserving,
                    "" + componentVcNull,
                    "" + componentIsLoadInit,
                    "" + componentIsLoadMore,
                    "" + componentIsLoadUpdate);

            Exception e = new Exception(msg);
            VkTracker.INSTANCE.logException(e);

            inputController.onSendFailed();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Applies peer state to the input for user dialogs and member state for chats. The two checks
     * are independent, and dialogs of any other kind get neither.
     */
    private void prepareDialogState() {
        applyPeerState();
        applyMemberState();
    }

    private void applyPeerState() {
        if (!PeerUtils.isUser(dialogId))
            return;

        inputController.applyPeer(dialogId);
    }

    private void applyMemberState() {
        if (!PeerUtils.isChat(dialogId))
            return;

        // Chats start with an empty member set.
        inputController.applyMembers(new androidx.collection.ArraySet());
    }

    /**
     * Delays showing the action sheet until the keyboard has had time to close, and pauses the
     * list while the sheet is up.
     */
    private class DialogActionsDelegate extends BaseDialogActionsDelegate {
        private final Handler handler = new Handler();

        private DialogActionsDelegate(ViewGroup shadowTarget) {
            super(shadowTarget);
        }

        @Override
        public void show(final List<? extends DialogAction> dialogActions,
                         final Function1<? super DialogAction, Unit> onDialogActionConsumer) {
            // Cancels any pending delayed show, so only the latest request is displayed.
            handler.removeCallbacksAndMessages(null);

            ActivityUtils.hideKeyboard((Context) ChatFragment.this.getActivity());
            if (msgListController != null) {
                msgListController.pause();
            }

            // The delay is 220 ms if the input just hid its keyboard, otherwise 160 ms if the
            // keyboard controller still reports it open, otherwise 0. For example, with the
            // keyboard already closed the sheet shows at once.
            long shadowDelay = KeyboardController.INSTANCE.isKeyboardOpen() ? 160L : 0L;
            long delay = inputController != null && inputController.hideKeyboard() ? 220L : shadowDelay;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogActionsDelegate.super.show(dialogActions, onDialogActionConsumer);
                }
            }, delay);
        }

        @Override
        public void hide(boolean animate) {
            handler.removeCallbacksAndMessages(null);

            // Resumes the list only when the sheet was actually showing and the fragment is
            // resumed, mirroring the pause in show.
            if (msgListController != null && this.isShowing() && ChatFragment.this.isResumed()) {
                msgListController.resume();
            }

            super.hide(animate);
        }
    }

    /**
     * Lets the header host the actions sheet only on phones in landscape; otherwise it clears
     * them. Any open sheet is hidden first. It does nothing before both controllers exist.
     */
    private void updateHeaderActions() {
        if (dialogActionsDelegate == null || headerController == null) {
            return;
        }
        dialogActionsDelegate.hide(false);
        FragmentActivity activity = this.requireActivity();
        if (!Screen.isTablet(this.requireActivity()) && Screen.isLandscape(activity)) {
            headerController.setDialogActions(dialogActionsDelegate);
        } else {
            headerController.setDialogActions((DialogHeaderEvent) null);
        }
    }


    /**
     * Volatile so reads from any thread see the latest value. Both fields are set in onResume and
     * cleared in onPause.
     */
    public volatile static ChatFragment activeInstance = null;
    public volatile static int activeDialogId = 0;
}
