/*
 * An ImageView that, after normal measuring, overrides one dimension so height and width keep a
 * fixed ratio. By default height is width times the ratio; with ratioAsHeight set, width is height
 * divided by the ratio. Both values can come from XML attributes, and setRatio can change the
 * ratio.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdazo.f3.ec608978.android.R;

public class SquareImageView extends ImageView {

    private boolean mAsHeight = false;
    /**
     * Default of one third: a 300 px wide view measures 100 px high.
     */
    private float mRatio = 1 / 3f;

    public SquareImageView(Context context) {
        super(context);
        init(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Each attribute falls back to the current field value when absent, and the TypedArray is
     * recycled after reading.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.SquareImageView, 0, 0);
            mRatio = a.getFloat(R.styleable.SquareImageView_ratio, mRatio);
            mAsHeight = a.getBoolean(R.styleable.SquareImageView_ratioAsHeight, mAsHeight);
            a.recycle();
        }
    }

    /**
     * super.onMeasure runs first so the measured size is available. Example with ratioAsHeight and
     * a ratio of 0.5: a measured height of 100 gives a width of 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mAsHeight) {
            int w = getMeasuredWidth();
            setMeasuredDimension(w, (int) (w * mRatio));
        } else {
            int h = getMeasuredHeight();
            setMeasuredDimension((int) (h / mRatio), h);
        }
    }

    /**
     * Does not request a new layout, so the ratio applies from the next measure pass.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }

}
