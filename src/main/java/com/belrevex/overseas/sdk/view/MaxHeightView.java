/*
 * A FrameLayout whose height is capped at a fraction of the display height, worked out again at
 * each measure.
 */
package com.belrevex.overseas.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout no taller than mMaxRatio of the screen's height.
 */
public class MaxHeightView extends FrameLayout {
    private float mMaxRatio = 0.6f;

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRatio(float maxRatio) {
        mMaxRatio = maxRatio;
        // The new cap takes effect only at the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * mMaxRatio);
        // On a 2000-pixel display at 0.6 the cap is 1200. An unspecified height, or a spec of
        // 1500, becomes AT_MOST 1200, while a spec of 1000 is kept as is.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
