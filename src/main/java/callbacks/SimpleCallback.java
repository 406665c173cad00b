package callbacks;

import android.content.Context;

import xsna.RequestCallback;

/** A callback of a request whose answer carries nothing to read: onSuccess() runs once it succeeded. */
public abstract class SimpleCallback<T> extends RequestCallback<T> {

    public SimpleCallback(Context context) {
        super(context);
    }

    public SimpleCallback(androidx.fragment.app.Fragment fragment) {
        super(fragment);
    }

    public abstract void onSuccess();

    @Override
    public void onSuccess(T result) {
        onSuccess();
    }
}
