package api;

import com.syvitix.android.fragments.base.GridFragment;
import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.common.data.VKList;

/**
 * Hands a page of a paged list to its grid screen: more pages follow while the screen holds fewer
 * items than the list's total; an error goes to the screen's error state.
 */
public class SimpleListCallback<T> implements ApiCallback<VKList<T>> {
    private final GridFragment<T> fragment;

    public SimpleListCallback(GridFragment<T> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(VKList<T> result) {
        int shown = fragment.isRefreshing() ? 0 : fragment.items.size();
        fragment.onDataLoaded(result, !result.isEmpty() && shown + result.size() < result.getTotal());
    }

    @Override
    public void onError(VKApiExecutionException error) {
        fragment.onError(error);
    }
}
