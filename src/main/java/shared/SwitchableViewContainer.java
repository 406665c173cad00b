/*
 * Adapts DelegateViewContainer's primary and secondary delegate hooks to feature and fallback
 * terms. The primary check asks isFeatureEnabled. The two delegate factories forward their
 * context, attributes and style to createFeatureView or createFallbackView.
 */
package shared;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xsna.DelegateViewContainer;

/**
 * A container that holds the feature view while its feature is enabled, else the fallback view,
 * chosen once when it is created (as DelegateViewContainer chooses).
 */
public abstract class SwitchableViewContainer<T> extends DelegateViewContainer<T> {

    public SwitchableViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract boolean isFeatureEnabled();

    public abstract T createFeatureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr);

    public abstract T createFallbackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr);

    /**
     * These three hooks are final, so subclasses supply only the abstract check and the feature
     * and fallback factories.
     */
    @Override
    public final boolean isPrimaryDelegateEnabled() {
        return isFeatureEnabled();
    }

    @Override
    public final T createPrimaryDelegate(Context context, AttributeSet attributeSet, int defStyleAttr) {
        return createFeatureView(context, attributeSet, defStyleAttr);
    }

    @Override
    public final T createSecondaryDelegate(Context context, AttributeSet attributeSet, int defStyleAttr) {
        return createFallbackView(context, attributeSet, defStyleAttr);
    }
}
