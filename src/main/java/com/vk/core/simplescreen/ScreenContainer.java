package com.vk.core.simplescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A stack of screens in one view: the last pushed screen shows and gets the host's lifecycle and
 * back presses. When the last screen closes, the container tells its dismiss listener.
 */
public class ScreenContainer extends FrameLayout {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final ArrayList<BaseScreen> screens = new ArrayList<>();
    private OnDismissListener onDismissListener;
    private int topOffset;

    public ScreenContainer(Context context) {
        this(context, null);
    }

    public ScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setTopOffset(int topOffset) {
        if (this.topOffset == topOffset) {
            return;
        }
        this.topOffset = topOffset;
        for (BaseScreen screen : screens) {
            screen.onTopOffsetChanged(topOffset);
        }
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void push(BaseScreen screen) {
        BaseScreen previous = top();
        if (previous != null) {
            previous.onPause();
        }
        screens.add(screen);
        View view = screen.attach(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        screen.onTopOffsetChanged(topOffset);
    }

    void pop(BaseScreen screen) {
        if (!screens.remove(screen)) {
            return;
        }
        screen.onPause();
        screen.onDestroy();
        removeView(screen.getView());
        BaseScreen next = top();
        if (next != null) {
            next.onResume();
        } else if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public BaseScreen top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    public void onResume() {
        BaseScreen top = top();
        if (top != null) {
            top.onResume();
        }
    }

    public void onPause() {
        BaseScreen top = top();
        if (top != null) {
            top.onPause();
        }
    }

    public void onDestroy() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).onDestroy();
        }
        screens.clear();
        removeAllViews();
    }

    /** The top screen handles the press, else it closes; false when no screen is left to close. */
    public boolean handleBackPressed() {
        BaseScreen top = top();
        if (top == null) {
            return false;
        }
        if (!top.handleBackPressed()) {
            top.dismiss();
        }
        return true;
    }
}
