/*
 * LinearLayout that sizes itself as the largest square that fits the offered width and height,
 * then passes both sides to LinearLayout as exact specs.
 */
package com.renvirel.main.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

    /**
     * Width-to-height ratio of the result; at 1 the layout is square.
     */
    private final double mScale = 1;

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int inWidth = MeasureSpec.getSize(widthMeasureSpec);
        int inHeight = MeasureSpec.getSize(heightMeasureSpec);

        int outWidth, outHeight;
        // Only the sizes are compared and the measure modes are ignored. Offered 300 by 200: 300 >
        // 200, so 200 by 200. Offered 150 by 400 gives 150 by 150.
        if (inWidth > (int)(inHeight * mScale + 0.5)) {
            outWidth = (int)(inHeight * mScale + 0.5);
            outHeight = inHeight;
        } else {
            outWidth = inWidth;
            outHeight = (int)(inWidth / mScale + 0.5);
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(outWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(outHeight, MeasureSpec.EXACTLY)
        );
    }
}
