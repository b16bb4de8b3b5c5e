/*
 * Replaces a wrap_content height with an AT_MOST spec so large that GridView's measure adds up
 * every row instead of stopping at the parent's limit. Any other height keeps the spec it was
 * given. layoutChildren only defers to GridView.
 */
package com.evdazo.f3.android.module.ecc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that shows all of its items instead of scrolling when its height is wrap_content.
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // getLayoutParams is used without a null check, so the view must have layout params by the
        // time it is measured.
        if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            // largest size a MeasureSpec can hold
            int maxNumber = 536870911;
            heightSpec = MeasureSpec.makeMeasureSpec(maxNumber, MeasureSpec.AT_MOST);
        } else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
    
    @Override
   	protected void layoutChildren() {
   		super.layoutChildren();
	}
}
