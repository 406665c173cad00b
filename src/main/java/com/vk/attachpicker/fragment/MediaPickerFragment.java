/*
 * Runs a media picker screen on top of the gallery base class. It inflates its layout, adds a
 * toolbar, and switches between an empty view and a selection counter as the selection changes.
 * Results leave through the callbacks object, which does nothing until setCallbacks replaces it,
 * so setCallbacks must run before the user finishes picking. Tapping the counter validates and
 * submits the selection. Tapping the empty view closes the fragment, and a preview dialog result
 * is delivered and then closes it; closing removes the fragment in a fragment transaction.
 */
package com.vk.attachpicker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.attachpicker.MediaSelection;
import com.vk.attachpicker.fragment.gallery.GalleryFragment;
import com.vk.attachpicker.widget.AttachCounterView;
import com.vk.attachpicker.widget.ToolbarContainer;

import platform.OsVersion;

import preview.MediaPreviewDialog;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import core.AppComponents;

import callbacks.PickerCallbacks;

import com.vk.im.R;

import validation.SelectionValidator;

public final class MediaPickerFragment extends GalleryFragment {
   public final MediaPreviewDialog.ResultListener resultListener;
   public PickerCallbacks callbacks;
   public ViewGroup transitionRoot;
   public View emptyView;
   public AttachCounterView counterView;

   public MediaPickerFragment() {
      // The lambda reads the callbacks field when a result arrives, so a preview dialog result
      // goes to whatever callbacks are set at that moment, not those set at construction.
      this.resultListener = (result) -> {MediaPickerFragment.deliverResultAndClose(this, result);};
      // A do-nothing default means each callbacks call in this class has a non-null receiver, even
      // if setCallbacks is never called.
      this.callbacks = new NoOpCallbacks();
   }

   public static final void onCloseClicked(MediaPickerFragment fragment, View view) {
      fragment.closeFragment();
   }

   public static final void onDoneClicked(MediaPickerFragment fragment, View view) {
      // Submission stops silently when the validator rejects the current items against the limit
      // and its enabled flag, and the fragment stays open so the user can change the selection.
      if (!SelectionValidator.INSTANCE.canSubmit(fragment.requireActivity(), fragment.getSelectionState().getItems(), fragment.getPickerParams().getLimit(), fragment.getPickerParams().isLimitEnabled())) {
         return;
      } else {
         // The result is handed over before removal is requested, so callbacks receive it before
         // the fragment goes away.
         fragment.callbacks.onResult(fragment.getSelectionState().toResultIntent());
         fragment.closeFragment();
      }
   }

   public static final void deliverResultAndClose(MediaPickerFragment fragment, Intent result) {
      fragment.callbacks.onResult(result);
      fragment.closeFragment();
   }

   public final void closeFragment() {
      // commit schedules the removal rather than performing it at once.
      this.requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
   }

   public final void setCallbacks(PickerCallbacks callbacks) {
      this.callbacks = callbacks;
   }

   @Override
   public int getThemeResId() {
      int themeResId;
      if (AppComponents.isLightTheme()) {
         themeResId = R.style.VkIm_Theme;
      } else {
         themeResId = R.style.VkIm_Theme_Dark;
      }

      return themeResId;
   }

   @Override
   public MediaPreviewDialog.ResultListener getResultListener() {
      return this.resultListener;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View view = inflater.inflate(R.layout.media_picker, container, false);
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.callbacks.onViewDestroyed();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      ToolbarContainer toolbar = (ToolbarContainer)view.findViewById(R.id.toolbar);
      toolbar.addView(this.createToolbarView(this.requireContext()));
      this.counterView = (AttachCounterView)view.findViewById(R.id.counter);
      this.emptyView = view.findViewById(R.id.empty);
      this.transitionRoot = (ViewGroup)view.findViewById(R.id.content);
      // The screen starts in the empty state and applies it instantly, so no transition plays on
      // first layout.
      this.switchViewState(true, false);
      if (OsVersion.isAtLeastM() && AppComponents.isLightTheme()) {
         // 8192 is the light status bar flag
         toolbar.setSystemUiVisibility(toolbar.getSystemUiVisibility() + 8192);
         int statusBarColor = AppComponents.resolveColor(android.R.attr.statusBarColor);
         this.requireActivity().getWindow().setStatusBarColor(statusBarColor);
      }

      AttachCounterView cv = this.counterView;
      if (cv != null) {
         cv.setOnClickListener((clicked) -> onDoneClicked(this, clicked));
      }

      View v = this.emptyView;
      if (v != null) {
         v.setOnClickListener((clicked) -> onCloseClicked(this, clicked));
      }

      // This is called last, so callbacks see the toolbar, click handlers and initial view state
      // already in place.
      this.callbacks.onViewReady();
   }

   @Override
   public MediaSelection createSelection() {
      return new MediaSelection();
   }

   @Override
   public void onSelectionChanged(MediaSelection selection) {
      this.counterView.setCount(selection.getCount());
      // A count of zero brings back the empty view; for example, deselecting the only selected
      // item animates the counter out and the empty view in.
      this.switchViewState(selection.getCount() == 0, true);
   }

   // Shows the empty view and hides the counter, or the other way round
   public final void switchViewState(boolean isEmpty, boolean animate) {
      if (animate) {
         Transition transition = new AutoTransition();
         transition.setDuration(200L);
         // beginDelayedTransition must run before the visibility changes below so that it captures
         // them and animates them over 200 ms.
         TransitionManager.beginDelayedTransition(this.transitionRoot, transition);
      }

      if (isEmpty) {
         this.emptyView.setVisibility(View.VISIBLE);
         this.counterView.setVisibility(View.GONE);
      } else {
         this.emptyView.setVisibility(View.GONE);
         this.counterView.setVisibility(View.VISIBLE);
      }

   }
}
