/*
 * Item decoration that draws after the rows. It paints the line_divider drawable across the
 * parent's padded width, just below each visible child's bottom margin.
 */
package com.welberix.bentoapp.recyclerdecoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welberix.bentoapp.R;

/**
 * Draws a thin divider line under every row of a RecyclerView except the last.
 */
public class SimpleDividerItemDecora extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public SimpleDividerItemDecora(Resources resources) {
        mDivider = resources.getDrawable(R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stops at childCount - 1, so the last attached child gets no line. With 0 or 1 children,
        // the loop does not run.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            // For example, a child bottom of 100, a margin of 8 and an intrinsic height of 2 give
            // a line from 108 to 110.
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
