package request;

import androidx.fragment.app.Fragment;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.im.R;
import com.vk.log.L;

import xsna.ToastUtils;

/**
 * The outcome of a request made for a screen: the result goes to onResult while the screen is
 * still attached; an error is logged and shown as a toast.
 */
public abstract class ResultCallback<T> implements ApiCallback<T> {

    private final Fragment owner;

    public ResultCallback(Fragment owner) {
        this.owner = owner;
    }

    public abstract void onResult(T result);

    @Override
    public void onSuccess(T result) {
        if (owner == null || owner.isAdded()) {
            onResult(result);
        }
    }

    @Override
    public void onError(VKApiExecutionException error) {
        L.error(error);
        if (owner == null || owner.isAdded()) {
            ToastUtils.show(R.string.error);
        }
    }
}
