package com.vk.attachpicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.vk.core.util.Screen;

/**
 * A row of colour swatches: a tap selects one and tells the listener; the selected swatch is
 * ringed. Colour 0 selects none (the eraser).
 */
public class ColorSelectorView extends LinearLayout {

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    public static final int[] COLORS = {
            Color.BLACK, Color.WHITE, 0xFFE64646, 0xFFFF9C00, 0xFFFFD600, 0xFF4BB34B, 0xFF3F8AE0, 0xFF735CE6
    };

    private ColorSelectListener listener;
    private int selectedColor = COLORS[0];

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = Screen.dp(28);
        int margin = Screen.dp(6);
        for (final int color : COLORS) {
            View swatch = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(lp);
            swatch.setTag(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedColor(color);
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            addView(swatch);
        }
        updateSwatches();
    }

    public void setOnColorSelectedListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        updateSwatches();
    }

    private void updateSwatches() {
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            int color = (Integer) swatch.getTag();
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            circle.setStroke(color == selectedColor ? Screen.dp(3) : Screen.dp(1), color == selectedColor ? 0xFF3F8AE0 : 0x33000000);
            swatch.setBackground(circle);
            swatch.setSelected(color == selectedColor);
        }
    }
}
