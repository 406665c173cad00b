/*
 * Shows either an indeterminate progress bar or a list of saved accounts, as set by states that
 * reach setState. Attaching to the window pairs the view with a presenter, and detaching clears
 * the state listener and unpairs it. One listener receives clicks from the adapter and swipes from
 * the touch callback. Tapping a user selects it. Adding an account dismisses the hosting fragment
 * first. Removing opens a confirmation dialog that restores the swiped row before asking the
 * presenter to remove the user.
 */
package com.vk.auth.multiaccount;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.util.ContextUtils;
import com.vk.core.util.Screen;
import com.vk.dto.common.id.UserId;

import shared.AppLogger;
import shared.AuthDependencies;
import shared.ContextWrappers;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import shared.MultiAccountAdapter;
import shared.MultiAccountItemTouchCallback;
import shared.MultiAccountListener;
import shared.MultiAccountRepositoryProvider;
import shared.MultiAccountResourceProvider;
import shared.MultiAccountStateView;
import shared.MultiAccountSwitcherFragment;
import shared.MultiAccountSwitcherPresenter;
import shared.MultiAccountSwitcherState;
import shared.TextSpans;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class MultiAccountSwitcherView extends FrameLayout implements MultiAccountStateView {
    public final MultiAccountAdapter accountsAdapter;
    public final ItemTouchHelper itemTouchHelper;
    public final ProgressBar loadingBar;
    public final MultiAccountSwitcherPresenter presenter;
    public final RecyclerView recyclerView;
    public Function1<? super MultiAccountSwitcherState, Unit> stateListener;
    public final MultiAccountItemTouchCallback touchCallback;
    /**
     * The adapter and the swipe callback share this listener, so taps and swipe-to-remove reach
     * the same three actions.
     */
    public final MultiAccountListener listener = new MultiAccountListener() {
        @Override
        public void onRemoveUserClick(UserId userId) {
            showRemoveAccountDialog(userId);
        }

        @Override
        public void onUserClick(MultiAccountUser user) {
            presenter.selectUser(user);
        }

        @Override
        public void onAddAccountClick() {
            dismissFragment();
            presenter.addAccount();
        }
    };

    /**
     * Builds the children in a fixed order: an inner frame, a hidden progress bar, the adapter,
     * the list and its swipe helper. The same attribute set and style are also handed to the
     * RecyclerView.
     */
    public MultiAccountSwitcherView(Context context, AttributeSet attributeSet, int i) {
        super(ContextWrappers.wrap(context), attributeSet, i);
        this.presenter = new MultiAccountSwitcherPresenter(MultiAccountRepositoryProvider.INSTANCE.getRepository(), new MultiAccountResourceProvider(getContext()), AuthDependencies.INSTANCE.getAuthModel());

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(frameLayout);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextUtils.resolveColor(progressBar.getContext(), R.attr.progressColor)));
        progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
        // The bar is a 32 dp square, and gravity 17 is Gravity.CENTER, which centres it in the
        // inner frame.
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(Screen.dp(32), Screen.dp(32), 17));
        ViewExtKt.hide(progressBar);
        this.loadingBar = progressBar;

        // The adapter starts with an empty list, and setState fills it later.
        this.accountsAdapter = new MultiAccountAdapter(CollectionsKt.emptyList(), this.listener);

        RecyclerView recyclerView = new RecyclerView(getContext(), attributeSet, i);
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 17));
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
        recyclerView.setAdapter(this.accountsAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView = recyclerView;

        MultiAccountItemTouchCallback callback = new MultiAccountItemTouchCallback(getContext(), this.listener);
        this.touchCallback = callback;
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        this.itemTouchHelper = helper;
        // Attaching the helper turns on swipe gestures, which report through the shared listener.
        helper.attachToRecyclerView(this.recyclerView);

        // The bar is added before the list, so the list draws above it. setState shows only one of
        // the two at a time.
        frameLayout.addView(this.loadingBar);
        frameLayout.addView(this.recyclerView);
    }

    /**
     * Looks up the fragment that hosts this view and casts it. If the lookup or the cast throws,
     * the failure is only logged and nothing is dismissed.
     */
    public final void dismissFragment() {
        try {
            ((MultiAccountSwitcherFragment) FragmentManager.findFragment(this)).dismiss();
        } catch (Exception unused) {
            AppLogger.INSTANCE.log("Could not find fragment MultiAccountSwitcherFragment");
        }
    }

    /**
     * Undoes a swipe left open. It refreshes the swiped row at its adapter position and hands its
     * item view to the helper's detach hook. It does nothing when no row is swiped.
     */
    public final void restoreSelectedItem() {
        RecyclerView.ViewHolder viewHolder = this.touchCallback.getSwipedViewHolder();
        if (viewHolder == null) {
            return;
        }
        this.accountsAdapter.refreshItem(viewHolder.getBindingAdapterPosition());
        this.itemTouchHelper.onChildViewDetachedFromWindow(viewHolder.itemView);
    }

    public final void showRemoveAccountDialog(final UserId userId) {
        // Both buttons restore the swiped row first. Only the confirm button then asks the
        // presenter to remove the user.
        new AlertDialog.Builder(getContext()).setCancelable(true).setTitle(R.string.removeAccountTitle).setMessage(R.string.removeAccountMessage).setNegativeButton(R.string.cancel, (dialogInterface, i) -> restoreSelectedItem())
                .setPositiveButton(TextSpans.highlight(getContext().getString(R.string.removeAccountConfirm)), (dialogInterface, i) -> {
                    restoreSelectedItem();
                    this.presenter.removeUser(userId);
                }).show();
    }

    @Override
    public void setState(MultiAccountSwitcherState state) {
        // The bar and the list take opposite visibility, derived from the same loading check.
        ViewExtKt.setVisible(this.loadingBar, state.getLoading().isLoading());
        ViewExtKt.setVisible(this.recyclerView, !state.getLoading().isLoading());
        this.accountsAdapter.setItems(state.getItems());
        // The optional listener is called after the views and items have been updated, so it sees
        // a view that already reflects the state.
        Function1<? super MultiAccountSwitcherState, Unit> stateListener = this.stateListener;
        if (stateListener != null) {
            stateListener.invoke(state);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.presenter.attachView(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is cleared on detach, so a caller must set it again after the view is
        // reattached.
        this.stateListener = null;
        this.presenter.detachView();
    }

    public final void setStateListener(Function1<? super MultiAccountSwitcherState, Unit> function1) {
        this.stateListener = function1;
    }

    public MultiAccountSwitcherView(Context context, AttributeSet attributeSet) {
        // Mask 4 marks only the style argument as defaulted, so the style becomes 0.
        this(context, attributeSet, 0, 4, null);
    }

    // Set bits of the mask mark arguments that fall back to their defaults.
    public MultiAccountSwitcherView(Context context, AttributeSet attributeSet, int i, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 keeps attributeSet and replaces i with 0, while mask 6 would also
        // replace attributeSet with null.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : i);
    }
}
