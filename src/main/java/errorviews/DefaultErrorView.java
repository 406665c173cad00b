package errorviews;

import android.content.Context;

/** The lists' error view with its retry, made from a context the caller may hold as nullable. */
public class DefaultErrorView extends com.vk.lists.DefaultErrorView {
    public DefaultErrorView(Context context) {
        super(context);
    }
}
