package xsna;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame that holds one of two implementations of a view, chosen once when it is created: the
 * primary one while isPrimaryDelegateEnabled() is true, else the secondary one. Subclasses forward
 * their calls to getDelegate().
 */
public abstract class DelegateViewContainer<T> extends FrameLayout {
    private final T delegate;

    public DelegateViewContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.delegate = isPrimaryDelegateEnabled()
                ? createPrimaryDelegate(context, attributeSet, defStyleAttr)
                : createSecondaryDelegate(context, attributeSet, defStyleAttr);
        if (delegate instanceof View) {
            addView((View) delegate, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public final T getDelegate() {
        return delegate;
    }

    public abstract boolean isPrimaryDelegateEnabled();

    public abstract T createPrimaryDelegate(Context context, AttributeSet attributeSet, int defStyleAttr);

    public abstract T createSecondaryDelegate(Context context, AttributeSet attributeSet, int defStyleAttr);
}
