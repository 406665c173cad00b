package xsna;

import androidx.fragment.app.Fragment;

/** A request whose answer only tells it was done: {@link #onSuccess()} while the screen is added. */
public abstract class SimpleApiCallback<T> extends ApiResultCallback<T> {

    public SimpleApiCallback(Fragment fragment) {
        super(fragment);
    }

    public abstract void onSuccess();

    @Override
    public void onResult(T result) {
        onSuccess();
    }
}
