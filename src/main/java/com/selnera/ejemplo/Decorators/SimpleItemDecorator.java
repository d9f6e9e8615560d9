package com.selnera.ejemplo.Decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Línea divisoria entre filas; con drawLast también bajo la última
 */
public class SimpleItemDecorator extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();
    private int mHeight;
    private boolean mDrawLast;

    public SimpleItemDecorator(Context context) {
        this(context, true);
    }

    public SimpleItemDecorator(Context context, boolean drawLast) {
        mDrawLast = drawLast;
        mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            outRect.set(0, 0, 0, mHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
            }
        }
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        return mDrawLast || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }
}
