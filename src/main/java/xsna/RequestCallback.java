package xsna;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.im.R;

/**
 * A request's callback on a screen: the result goes to onSuccess, an error is shown as a toast
 * with the API's message.
 */
public abstract class RequestCallback<T> implements ApiCallback<T> {
    private final Context context;

    public RequestCallback(Context context) {
        this.context = context;
    }

    /** On a screen: the errors are shown in its context. */
    public RequestCallback(androidx.fragment.app.Fragment fragment) {
        this(fragment.requireContext());
    }

    @Override
    public void onError(VKApiExecutionException error) {
        String message = error.getErrorMsg();
        Toast.makeText(context, TextUtils.isEmpty(message) ? context.getString(R.string.error) : message, Toast.LENGTH_SHORT).show();
    }
}
