/*
 * Children are measured against a cap of a third of the smaller side, then spread by visible index
 * round a circle. GONE children count toward neither step, so hiding one respaces the rest.
 */
package com.app.dev.team.EasyTouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its visible children out evenly on a circle round its centre, the first one at the top.
 */
public class ArcLayout extends ViewGroup {

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // A 300 by 600 layout caps each child at 100 px.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.min(width, height) / 3, MeasureSpec.AT_MOST);
        measureChildren(childSpec, childSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int visible = 0;
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                visible++;
                largest = Math.max(largest,
                        Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }
        // Returning here also avoids dividing by zero in the angle step.
        if (visible == 0) {
            return;
        }
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        // Keeps children inside the bounds: 300 by 300 with a 90 px child gives a radius of 150 -
        // 60 = 90.
        int radius = Math.min(centerX, centerY) - largest * 2 / 3;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Minus π/2 puts index 0 at the top; four children sit top, right, bottom, left, as y
            // grows downward.
            double angle = 2 * Math.PI * index / visible - Math.PI / 2;
            int x = centerX + (int) Math.round(radius * Math.cos(angle));
            int y = centerY + (int) Math.round(radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centres the measured box on that point.
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
            index++;
        }
    }
}
