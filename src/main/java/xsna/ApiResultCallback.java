package xsna;

import androidx.fragment.app.Fragment;

import com.vk.api.base.ApiErrors;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

/**
 * A request's outcome for a screen: the result goes to {@link #onResult} and an error is shown,
 * both only while the screen (if one is given) is still added.
 */
public abstract class ApiResultCallback<T> implements ApiCallback<T> {
    private final Fragment fragment;

    public ApiResultCallback() {
        this(null);
    }

    public ApiResultCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    protected boolean isAlive() {
        return fragment == null || fragment.isAdded();
    }

    @Override
    public void onSuccess(T result) {
        if (isAlive()) {
            onResult(result);
        }
    }

    @Override
    public void onError(VKApiExecutionException error) {
        if (isAlive()) {
            ApiErrors.show(error);
        }
    }
}
