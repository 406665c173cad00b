/*
 * Lists the four outcomes a redirect resolution can report, and allValues returns them in
 * declaration order.
 */
package com.vk.appredirects.resolver;

public enum AppRedirectResult {
    REDIRECTED,
    PROCEED,
    BROWSER,
    ERROR;


    public static final AppRedirectResult[] allValues() {
        return new AppRedirectResult[]{REDIRECTED, PROCEED, BROWSER, ERROR};
    }
}
