/*
 * Fragment that shows a stub layout and an error view it creates itself, switching visibility
 * between the two. onCreateView inflates the layout, finds the content view, appends a
 * DefaultErrorView and starts with the content shown. showError and showContent flip which of the
 * two is visible. Tapping retry shows the content again and then runs the callback given to
 * setRetryAction, if there is one. onDestroyView drops the views and the callback, so the show
 * methods do nothing until the views are recreated.
 */
package com.vk.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.core.fragments.FragmentImpl;
import com.vk.lists.DefaultErrorView;

import views.ViewUtils;

import kotlin.Unit;

import com.vk.im.R;

import kotlin.jvm.functions.Function0;

public final class HomeStubFragment extends FragmentImpl {

    public View contentView;

    public DefaultErrorView errorView;

    public Function0<Unit> retryAction;

    /**
     * Content is shown before the action runs, so an action that fails and calls showError ends
     * with the error visible.
     */
    private final void retryLoad() {
        showContent();
        if (retryAction != null) {
            retryAction.invoke();
        }
    }

    public final void setRetryAction(Function0<Unit> action) {
        retryAction = action;
    }

    public final void addErrorView(ViewGroup root) {
        DefaultErrorView view = new DefaultErrorView(root.getContext());
        view.setRetryClickListener(() -> {
            retryLoad(); return Unit.INSTANCE;
        });
        root.addView(view);
        errorView = view;
    }

    public final void showError() {
        if (contentView != null) {
            ViewUtils.setVisible(contentView, false);
        }
        if (errorView != null) {
            ViewUtils.setVisible(errorView, true);
        }
    }

    public final void showContent() {
        if (contentView != null) {
            ViewUtils.setVisible(contentView, true);
        }
        if (errorView != null) {
            ViewUtils.setVisible(errorView, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_stub, container, false);
        ViewGroup root = (ViewGroup) view;
        contentView = root.findViewById(R.id.home_stub_content);
        addErrorView(root);
        showContent();
        return root;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        errorView = null;
        retryAction = null;
        super.onDestroyView();
    }
}
