/*
 * Lets the user drag certain children around inside this frame and keeps them where they were
 * dropped. A ViewDragHelper receives every touch through onInterceptTouchEvent and onTouchEvent.
 * Its callback captures a child only while dragging is enabled and the child's plain tag is a
 * String matching a fixed value. While a child is dragged, the callback clamps it inside the
 * padded bounds. On release it stores the child's bounds as a Rect under R.id.tag_place, and
 * onLayout reapplies that Rect after the normal frame layout so a later layout pass does not move
 * the child back.
 */
package com.prinenia.hall.view;

import app.hall.core.HallSecureStrings;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prinenia.hall.R;

public class DragLayout extends FrameLayout {
    /**
     * Built during field initialization with this layout's own callback; the callback reads
     * dragEnable at capture time, so setDragEnable affects the next gesture, not one already in
     * progress.
     */
    private final ViewDragHelper dragHelper = ViewDragHelper.create(this, 1.0f,
            createCallback());
    private boolean dragEnable = true;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    private ViewDragHelper.Callback createCallback() {
        return new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                Object tag = child.getTag();
                // Only the plain tag is checked here, which is a separate slot from the
                // R.id.tag_place tag that stores the drop position.
                if (dragEnable && tag instanceof String) {
                    return tag.equals(HallSecureStrings.decryptString(""));
                }
                return false;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // Saving the release position is what lets onLayout restore it; without this the
                // child would return to its gravity position on the next layout.
                Rect rect = new Rect();
                rect.top = releasedChild.getTop();
                rect.left = releasedChild.getLeft();
                rect.right = releasedChild.getRight();
                rect.bottom = releasedChild.getBottom();
                releasedChild.setTag(R.id.tag_place, rect);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper capture children that consume clicks once the
                // touch passes the slop in this direction.
                return child.getWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return child.getHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int topBound = getPaddingTop();
                int bottomBound = getHeight() - child.getHeight() - getPaddingBottom();
                // Example: with parent height 1000, child height 200 and padding 10 top and
                // bottom, the allowed top is 10 to 790, so a requested 900 becomes 790 and -5
                // becomes 10.
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int leftBound = getPaddingLeft();
                int rightBound = getWidth() - child.getWidth() - getPaddingRight();
                return Math.min(Math.max(left, leftBound), rightBound);
            }
        };
    }

    public boolean getDragEnable() {
        return dragEnable;
    }

    @Override
    public void computeScroll() {
        // Keeps redrawing for as long as the helper reports that a settle animation is still
        // moving a view.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            // Children that were never dropped have no Rect and keep the position FrameLayout gave
            // them.
            Object tag = child.getTag(R.id.tag_place);

            if (tag instanceof Rect) {
                Rect rect = (Rect) tag;
                child.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true claims the whole gesture, so this layout keeps receiving the move and up
        // events the helper needs even when no child was hit.
        return true;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }
}
