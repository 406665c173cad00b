/*
 * Subclasses ViewPager with its code and layout constructors, adding no behaviour of its own.
 */
package com.vk.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The base of the app's view pagers.
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    /**
     * The constructor layout inflation calls.
     */
    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
