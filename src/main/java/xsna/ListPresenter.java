package xsna;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.fragments.friends.FriendsFragment;

import io.reactivex.disposables.Disposable;

/**
 * Loads the list of a friends screen: loadData starts the request and keeps it in subscription,
 * which release cancels.
 */
public abstract class ListPresenter {
    private final FriendsFragment fragment;
    public Disposable subscription;

    public ListPresenter(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    public abstract void loadData();

    /**
     * The list the friends are shown in.
     */
    public RecyclerView getView() {
        return fragment.getListView();
    }

    public FriendsFragment.FriendsAdapter getAdapter() {
        return fragment.getAdapter();
    }

    public void release() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }
}
