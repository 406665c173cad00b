package com.vk.attachpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose children turn by the set angle about their centres, so that their content stays
 * upright when the device is turned while the screen keeps its orientation.
 */
public class RotateLayout extends FrameLayout {

    private int angle;

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().rotation(angle).start();
        }
    }
}
