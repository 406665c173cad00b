package com.syvitix.android.ui;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import com.vk.core.view.links.LinkedTextView;

/**
 * Text view whose measured width is the width of its widest laid out line
 * (but not less than its minimum width) plus the compound paddings.
 */
public class CorrectlyMeasuringTextView extends LinkedTextView{

	public CorrectlyMeasuringTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CorrectlyMeasuringTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CorrectlyMeasuringTextView(Context context) {
		super(context);
	}

	/**
	 * Keeps the measured height from super but replaces the width. Without a layout, the width
	 * from super stands.
	 */
	@Override
	protected void onMeasure(int width, int height) {
		super.onMeasure(width, height);
		Layout layout = getLayout();
		if (layout != null) {
			int newWidth = (int) Math.ceil(measureTextWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
			int newHeight = getMeasuredHeight();
			setMeasuredDimension(newWidth, newHeight);
		}
	}

	private float measureTextWidth(Layout layout) {
		// Starting from the minimum width minus padding keeps the result at least minWidth once
		// paddings are added back. For example, minWidth 100, padding 8 each side, and lines of 50
		// and 70 give 84.
		float width = getMinWidth() - getPaddingLeft() - getPaddingRight();
		int lines = layout.getLineCount();
		for (int i = 0; i < lines; i++) {
			if (layout.getLineWidth(i) > width) {
				width = layout.getLineWidth(i);
			}
		}
		return width;
	}
}
