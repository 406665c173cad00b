/*
 * Linear layout whose measured size is capped. The caps come from XML attributes or stay at
 * Integer.MAX_VALUE, and onMeasure lowers the size of bounded measure specs to them before
 * LinearLayout measures its children.
 */
package com.syvitix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vk.im.R;

/**
 * This class implements a LinearLayout which constrains itself to a maximum size.
 */
public class ConstrainedLinearLayout extends LinearLayout{
	
	private int maxWidth=Integer.MAX_VALUE, maxHeight=Integer.MAX_VALUE;
	
	public ConstrainedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, defStyle);
	}
	
	public ConstrainedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0);
	}

	public ConstrainedLinearLayout(Context context) {
		super(context);
	}

	private void readAttributes(AttributeSet attrs, int def){
		// A null attribute set leaves both caps at Integer.MAX_VALUE, which Math.min treats as no
		// limit.
		if(attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ConstrainedLinearLayout, def, 0);

			// A missing attribute falls back to Integer.MAX_VALUE, so only caps given in XML
			// restrict the size.
			maxWidth = ta.getDimensionPixelSize(1, Integer.MAX_VALUE);
			maxHeight = ta.getDimensionPixelSize(0, Integer.MAX_VALUE);
		}
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec){
		if(MeasureSpec.getMode(widthSpec)==MeasureSpec.AT_MOST || MeasureSpec.getMode(widthSpec)==MeasureSpec.EXACTLY)
			widthSpec=MeasureSpec.getMode(widthSpec) | Math.min(MeasureSpec.getSize(widthSpec), maxWidth);
		// For AT_MOST and EXACTLY the mode is kept and the size is lowered, so AT_MOST 1000 with
		// maxHeight 400 becomes AT_MOST 400. UNSPECIFIED passes through unchanged.
		if(MeasureSpec.getMode(heightSpec)==MeasureSpec.AT_MOST || MeasureSpec.getMode(heightSpec)==MeasureSpec.EXACTLY)
			heightSpec=MeasureSpec.getMode(heightSpec) | Math.min(MeasureSpec.getSize(heightSpec), maxHeight);
		
		super.onMeasure(widthSpec, heightSpec);
	}

}
