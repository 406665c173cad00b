package skeletons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * A placeholder row shown while the real content loads: it inflates its layout and runs the
 * shimmer of the layout's shimmer frame (found by its id) while the row is attached.
 */
public abstract class BaseSkeletonHolder<T> extends RecyclerView.ViewHolder {

    @androidx.annotation.Nullable
    private final ShimmerFrameLayout shimmer;

    public BaseSkeletonHolder(@LayoutRes int layoutRes, ViewGroup parent, @IdRes int shimmerId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        View shimmerView = itemView.findViewById(shimmerId);
        shimmer = shimmerView instanceof ShimmerFrameLayout ? (ShimmerFrameLayout) shimmerView : null;
        if (shimmer != null) {
            shimmer.setShimmer(new Shimmer.AlphaHighlightBuilder().setBaseAlpha(0.0f).setHighlightAlpha(1.0f).setAutoStart(true).build());
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    shimmer.startShimmer();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    shimmer.stopShimmer();
                }
            });
        }
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** Whether the row's shimmer is running (false when the layout has no shimmer frame). */
    public boolean isShimmerStarted() {
        return shimmer != null && shimmer.isShimmerStarted();
    }

    public abstract void bind(T item);
}
