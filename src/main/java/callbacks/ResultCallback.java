package callbacks;

import androidx.fragment.app.Fragment;

import xsna.RequestCallback;

/** A request's callback on a screen: the result goes to onResult, an error is shown as a toast. */
public abstract class ResultCallback<T> extends RequestCallback<T> {

    public ResultCallback(Fragment fragment) {
        super(fragment);
    }

    public abstract void onResult(T result);

    @Override
    public void onSuccess(T result) {
        onResult(result);
    }
}
