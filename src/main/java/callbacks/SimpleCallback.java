package callbacks;

import android.content.Context;

import xsna.RequestCallback;

/** A callback of a request whose answer carries nothing to read: onSuccess() runs once it succeeded. */
public abstract class SimpleCallback extends RequestCallback<Object> {

    public SimpleCallback(Context context) {
        super(context);
    }

    public abstract void onSuccess();

    @Override
    public void onSuccess(Object result) {
        onSuccess();
    }
}
