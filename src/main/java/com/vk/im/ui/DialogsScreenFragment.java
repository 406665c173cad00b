/*
 * A multi-component screen that builds MVI components for the folders pager, header and dialogs
 * list, plus the channels carousel and banner when the channels feature is enabled. The
 * constructor creates a session id, marks REQUEST_OPEN on the open-chat-list reporter and
 * registers a UI measuring tracker. Lifecycle callbacks then cover the ON_CREATE and
 * ON_CREATE_VIEW spans, interrupt tracking on pause and mark RESUMED. The channels flag, read once
 * at construction, decides which components exist and whether the onboarding view is built. Loaded
 * carousel items notify the banner controller, which is released in onDestroy.
 */
package com.vk.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vk.channels.impl.carousel.mvi.ChannelsCarouselState;
import com.vk.core.ui.measuring.UiMeasuringScreen;
import com.vk.core.ui.themes.VkThemeHelper;
import com.vk.folders.impl.FoldersPerformanceCallbackImpl;
import com.vk.folders.impl.pager.FoldersPagerAction;
import com.vk.folders.impl.pager.FoldersPagerComponent;
import com.vk.im.R;
import com.vk.im.engine.reporters.performance.OpenChatListReporter;
import com.vk.im.mvicomponent.MultiComponentFragment;
import com.vk.im.mvicomponent.MviComponent;
import com.vk.im.ui.channels.onboarding.ChannelsOnboardingView;
import com.vk.navigation.FragmentBuilder;

import java.util.List;

import kotlin.Unit;
import xsna.ScrollToTopHandler;
import xsna.DialogsHeaderComponent;
import xsna.CarouselItemsState;
import xsna.UiMeasuringTracker;
import xsna.ImFeatureFlags;
import xsna.FoldersPerformanceCallback;
import xsna.UiMeasuringTrackers;
import xsna.PerformanceReporter;
import xsna.DialogsListComponent;
import xsna.PerformanceReporterState;
import xsna.ComponentState;
import kotlin.collections.CollectionsKt;
import xsna.DialogsListRepository;
import xsna.ChannelsBannerComponent;
import xsna.ImEngineProvider;
import xsna.BackgroundColorProvider;
import xsna.AppPerformanceMonitor;
import xsna.ImUiProvider;
import xsna.TrackIdGenerator;
import xsna.ChannelsCarouselSource;
import xsna.ImFeatureFlagsProvider;
import xsna.ComponentEffect;
import xsna.ChannelsCarouselComponent;
import xsna.ImUiDependencies;
import xsna.EmptyChannelsCarouselSource;

public final class DialogsScreenFragment extends MultiComponentFragment implements ScrollToTopHandler, BackgroundColorProvider {
    public final ImFeatureFlags featureFlags;
    public final OpenChatListReporter chatListReporter;
    /**
     * A new id for each fragment instance; every reporter call here is keyed by it, including the
     * saved-state restore in onCreate.
     */
    public final String sessionId;
    public final ChannelsBannerController bannerController;

    /**
     * Non-null only between onViewCreated with channels enabled and onDestroyView.
     */
    public ChannelsOnboardingView onboardingView;
    public final FoldersPerformanceCallback folderSource;
    /**
     * Read once, so a later flag change does not affect this instance's components or views.
     */
    public final boolean channelsEnabled;
    /**
     * An empty source when channels are off, so the dialogs list repository always gets a source.
     */
    public final ChannelsCarouselSource carouselSource;

    public DialogsScreenFragment() {
        super(R.layout.im_dialogs_screen);

        featureFlags = ImFeatureFlagsProvider.get();
        chatListReporter = ImUiDependencies.get().getReporters().getPerformance().getOpenChatListReporter();

        String id = TrackIdGenerator.INSTANCE.generate();
        // The REQUEST_OPEN point is marked while the fragment object is built, before any
        // lifecycle callback.
        PerformanceReporter.DefaultImpls.markPoint(chatListReporter, OpenChatListReporter.MeasuringPoint.REQUEST_OPEN, id, null, 4, null);
        sessionId = id;

        folderSource = new FoldersPerformanceCallbackImpl(chatListReporter, sessionId);

        channelsEnabled = featureFlags.getChannelsFeature().isEnabled();
        carouselSource = channelsEnabled
                ? ImUiDependencies.get().getChannels().getCarouselSource()
                : new EmptyChannelsCarouselSource();

        bannerController = new ChannelsBannerController(ImUiProvider.get().getChannelsPreferences(), ImUiDependencies.get().getOnboardingStorage(), featureFlags);

        // The tracker is initialised, linked to the reporter under this session, then registered
        // with the fragment.
        UiMeasuringTracker dw = (UiMeasuringTracker) UiMeasuringTrackers.createTracker(UiMeasuringTrackers.INSTANCE, UiMeasuringScreen.IM, false, 2, null).getValue();
        dw.init();
        chatListReporter.attachTracker(sessionId, dw);
        addMeasuringTracker(dw);
    }

    @Override
    public boolean scrollToTop() {
        dispatchAction(FoldersPagerAction.ScrollToTop.INSTANCE);
        // Always reports the request as handled; the pager component performs the scroll.
        return true;
    }

    @Override
    public Iterable<MviComponent<?, ?, ?, ?, ?, ?, ?>> createComponents() {
        // Order: folders pager, header, dialogs list, then the carousel and banner when channels
        // are on.
        List<MviComponent<?, ?, ?, ?, ?, ?, ?>> list = CollectionsKt.createListBuilder();

        list.add(new FoldersPagerComponent(
                this,
                ImUiDependencies.get().getFolders(),
                ImUiDependencies.get().getRouter(),
                featureFlags,
                ImEngineProvider.get(),
                ImUiDependencies.get().getFoldersSettings(),
                folderSource
        ));
        list.add(new DialogsHeaderComponent(this, ImEngineProvider.get().getEngine()));
        list.add(new DialogsListComponent(this, new DialogsListRepository(ImEngineProvider.get().getEngine(), featureFlags, carouselSource), featureFlags));

        // Uses the same flag as the constructor, so the carousel source and the carousel component
        // agree.
        if (channelsEnabled) {
            list.add(new ChannelsCarouselComponent(this, ImUiDependencies.get().getChannels().getCarouselInteractor()));
            list.add(new ChannelsBannerComponent(this, ImUiDependencies.get().getChannels(), featureFlags.getChannelsFeature()));
        }

        return CollectionsKt.build(list);
    }

    @Override
    public int getBackgroundColor() {
        return VkThemeHelper.resolveColor(R.attr.im_background_secondary_additional);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the reporter state before the ON_CREATE span starts.
        PerformanceReporterState.restore(chatListReporter, savedInstanceState, sessionId);
        PerformanceReporter reporter = chatListReporter;
        OpenChatListReporter.Span span = OpenChatListReporter.Span.ON_CREATE;

        String sessionId = this.sessionId;
        if (sessionId != null) {
            // The ON_CREATE span covers only super.onCreate.
            reporter.startSpan(span, sessionId, null);
            super.onCreate(savedInstanceState);
            Unit unit = Unit.INSTANCE;
            reporter.endSpan(span, sessionId, null);
        } else super.onCreate(savedInstanceState);

        // Links the caller's track id from the arguments; requireArguments throws if the fragment
        // has none.
        if (chatListReporter.isTracking(sessionId)) {
            PerformanceReporter trackReporter = chatListReporter;
            String trackId = requireArguments().getString("performance_track_id");
            if (trackId != null) trackReporter.linkTrackId(sessionId, trackId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy; the controller lives as long as the fragment, not its
        // view.
        bannerController.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onboardingView != null) onboardingView.destroy();
        // Cleared so that a re-created view gets a fresh onboarding view.
        onboardingView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Interrupts an unfinished measurement when the screen leaves the foreground.
        if (chatListReporter.isTracking(sessionId)) chatListReporter.interrupt(sessionId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatListReporter.isTracking(sessionId)) {
            PerformanceReporter.DefaultImpls.markPoint(chatListReporter, OpenChatListReporter.MeasuringPoint.RESUMED, sessionId, null, 4, null);
        }

        // Sent on every resume, whether or not this session is being tracked.
        ImUiDependencies.get().getReporters().getDialogsScreen().onResumed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved reporter state is read back by the restore call in onCreate.
        PerformanceReporterState.save(chatListReporter, outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (channelsEnabled) {
            // Needs both containers from the inflated layout and the shared banner controller.
            onboardingView = new ChannelsOnboardingView(
                    view.findViewById(R.id.channels_onboarding_banner_container),
                    view.findViewById(R.id.channels_carousel_container),
                    bannerController
            );
        }

        super.onViewCreated(view, savedInstanceState);

        AppPerformanceMonitor.INSTANCE.getDialogsTracker().onDialogsViewCreated();

        if (chatListReporter.isTracking(sessionId)) {
            // The ON_CREATE_VIEW span starts after super.onViewCreated and ends in
            // onComponentViewsCreated.
            PerformanceReporter.DefaultImpls.startSpan(chatListReporter, OpenChatListReporter.Span.ON_CREATE_VIEW, sessionId, null, 4, null);
        }
    }

    @Override
    public void onComponentViewsCreated() {
        if (chatListReporter.isTracking(sessionId)) {
            PerformanceReporter.DefaultImpls.endSpan(chatListReporter, OpenChatListReporter.Span.ON_CREATE_VIEW, sessionId, null, 4, null);
        }
    }

    @Override
    public List<ComponentEffect> onComponentState(MviComponent<?, ?, ?, ?, ?, ?, ?> component, ComponentState state) {
        // Inspects every component's state first, then returns the effects of the default handling
        // unchanged.
        handleCarouselState(state);
        return super.onComponentState(component, state);
    }

    public final void handleCarouselState(ComponentState state) {
        // Ignores non-carousel states; only a Loaded state with at least one item goes on.
        if (!(state instanceof ChannelsCarouselState.Items)) return;

        CarouselItemsState carouselState = ((ChannelsCarouselState.Items) state).getItemsState();
        CarouselItemsState.Loaded loaded = carouselState instanceof CarouselItemsState.Loaded ? (CarouselItemsState.Loaded) carouselState : null;
        if (loaded == null || loaded.getItems().isEmpty()) return;

        // Called on every such state, so the controller may be notified more than once.
        bannerController.onCarouselNotEmpty();
    }

    public static final class DialogsScreenBuilder extends FragmentBuilder {

        public DialogsScreenBuilder() {
            super(DialogsScreenFragment.class);
        }

        @Override
        public Intent createIntent(Context context) {
            // Each intent gets a new track id, which the opened screen can link in onCreate.
            setTrackId(TrackIdGenerator.INSTANCE.generate());
            return super.createIntent(context);
        }
    }
}
