/*
 * Lays every adapter row out in one horizontal strip shifted left by a scroll offset, and turns
 * touches into either a drag that changes that offset or a tap that becomes an item click. A drag
 * only stores the new offset and asks for a layout. onLayout then rebuilds all children from the
 * adapter, offering each position its previous child for reuse, and records the full strip width
 * that the next drag is clamped against. The drag limit therefore reflects the adapter as of the
 * last layout.
 */
package com.drarirel.kjh.luk_film2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's rows out from left to right, scrolls sideways when dragged and reports a tap
 * on a row as an item click. Rows are read from the adapter at every layout, so rows added
 * without a notification still show.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Pixels the strip is shifted left. The move handler keeps it between 0 and content width
     * minus view width, and setAdapter resets it to 0.
     */
    private int mScrollOffset;
    /**
     * Total width of all rows at the last layout, before any scrolling is applied; it stays 0
     * until a layout runs with an adapter.
     */
    private int mContentWidth;
    /**
     * X of the gesture's down event; it is fixed for the whole gesture so the slop test measures
     * the total travel.
     */
    private float mDownX;
    /**
     * X of the last handled event, so each move scrolls only by the step since that event.
     */
    private float mLastX;
    /**
     * Set once a gesture passes the touch slop and kept until the next down, so a drag never ends
     * in a click.
     */
    private boolean mDragging;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mScrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The current children are saved before clearing so the adapter can reuse the old view at
        // the same position.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top;
        // Rows start at minus the offset; an offset of 200 puts row 0's left edge at -200.
        int x = -mScrollOffset;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            // Width is unconstrained so each row takes its natural width, while height is capped
            // at the view's own height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Adding the offset back gives the unscrolled width. With offset 200 and three rows of
        // 150, x ends at 250, so the content width is 450.
        mContentWidth = x + mScrollOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what lets the view receive the move and up events that
                // follow.
                mDownX = mLastX = event.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Travel is measured from the down point, not the last point, so many small moves
                // still add up to a drag.
                if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging) {
                    int max = Math.max(0, mContentWidth - getWidth());
                    // Moving the finger left raises the offset. For example, offset 0, last X 300
                    // and new X 200 give 100, which is then clamped to [0, max]; when the rows fit
                    // inside the view, max is 0 and the strip stays put.
                    mScrollOffset = Math.max(0, Math.min(max, mScrollOffset + (int) (mLastX - event.getX())));
                    mLastX = event.getX();
                    // Children only move in onLayout, so the new offset shows after the next
                    // layout pass.
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // Child index equals adapter position because onLayout adds one child per row,
                    // in order. Only X decides which row is hit.
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
