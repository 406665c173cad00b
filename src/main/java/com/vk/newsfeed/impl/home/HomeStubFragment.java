/*
 * Hosts an inflated stub layout alongside an error view added in code, and switches between the
 * two. onCreateView inflates the layout, stores its content view, appends the error view and
 * starts in the content state. A retry click on the error view goes through retryLoad, which
 * switches back to content before running the optional retry action. onDestroyView clears the view
 * references and the action, and each toggle checks for null, so calls made after that do nothing.
 */
package com.vk.newsfeed.impl.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.core.fragments.FragmentImpl;
import com.vk.lists.DefaultErrorView;

import com.vk.im.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shows the stub content or an error view with a retry action.
 */
public final class HomeStubFragment extends FragmentImpl {

    public View contentView;

    public DefaultErrorView errorView;

    public Function0<Unit> retryAction;

    /**
     * Each view is null-checked, so calling this before onCreateView or after onDestroyView has no
     * effect.
     */
    public final void showError() {
        View view = contentView;
        if (view != null) {
            com.vk.extensions.ViewExtensions.setVisible(view, false);
        }
        DefaultErrorView defaultErrorView = errorView;
        if (defaultErrorView != null) {
            com.vk.extensions.ViewExtensions.setVisible(defaultErrorView, true);
        }
    }

    public final void showContent() {
        View view = contentView;
        if (view != null) {
            com.vk.extensions.ViewExtensions.setVisible(view, true);
        }
        DefaultErrorView defaultErrorView = errorView;
        if (defaultErrorView != null) {
            com.vk.extensions.ViewExtensions.setVisible(defaultErrorView, false);
        }
    }

    public final void setRetryAction(Function0<Unit> retryAction) {
        this.retryAction = retryAction;
    }

    public final void addErrorView(ViewGroup parent) {
        DefaultErrorView defaultErrorView = new DefaultErrorView(parent.getContext());
        HomeStubFragment fragment = this;
        // The lambda captures the fragment rather than a stored action, so retryLoad reads
        // whatever retryAction is set at click time, including one set after this view was
        // created.
        defaultErrorView.setRetryClickListener(() -> HomeStubFragment.retryLoad(fragment));
        parent.addView(defaultErrorView);
        this.errorView = defaultErrorView;
    }

    /**
     * Content is made visible before the action runs, so the action can call showError again if
     * the reload fails and that later call decides the final state.
     */
    public static final void retryLoad(HomeStubFragment homeStubFragment) {
        homeStubFragment.showContent();
        Function0<Unit> function0 = homeStubFragment.retryAction;
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup inflate = (ViewGroup) inflater.inflate(R.layout.fragment_home_stub, container, false);
        contentView = inflate.findViewById(R.id.home_stub_content);
        // The error view is added after the content view has been found, so it becomes the last
        // child of the inflated root.
        addErrorView(inflate);
        showContent();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        errorView = null;
        retryAction = null;
        super.onDestroyView();
    }
}
