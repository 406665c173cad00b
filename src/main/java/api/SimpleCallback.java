package api;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

import xsna.ToastUtils;

/**
 * A callback whose errors are told to the user in a toast; the subclass handles the answer.
 */
public abstract class SimpleCallback<T> implements ApiCallback<T> {

    @Override
    public void onError(VKApiExecutionException error) {
        ToastUtils.show(error.getErrorMsg());
    }
}
