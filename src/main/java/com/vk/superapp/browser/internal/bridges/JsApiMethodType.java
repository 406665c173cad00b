package com.vk.superapp.browser.internal.bridges;

/**
 * A method of the mini-apps' JS bridge, with the scope that may call it.
 */
public interface JsApiMethodType {
    /** INTERNAL for methods only the app's own pages may call, PUBLIC for those any app may. */
    MethodScope getScope();
}
