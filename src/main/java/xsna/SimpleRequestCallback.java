package xsna;

import android.content.Context;

/** A callback of a request whose answer carries nothing to read: onDone runs once it succeeded. */
public abstract class SimpleRequestCallback extends RequestCallback<Object> {

    public SimpleRequestCallback(Context context) {
        super(context);
    }

    public abstract void onDone();

    @Override
    public void onSuccess(Object result) {
        onDone();
    }
}
