package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cz.pelvalin.cra.core.ui.fragments.parts.helper.TouchScrollHelper;

/**
 * RecyclerView that hands its touch events to a TouchScrollHelper and itself only handles
 * the touch down and the end of a drag.
 */
public class NoScrollRecyclerView extends RecyclerView {
    /**
     * Sum of all horizontal scroll deltas; scrollToX() and smoothScrollToX() rely on it matching
     * the real position.
     */
    private int scrolledX;
    private TouchScrollHelper touchHelper;

    public NoScrollRecyclerView(Context context) {
        this(context, null);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledX += dx;
            }
        });
    }

    // reset the helper and scroll to 0 in one step
    public void resetScroll() {
        touchHelper = null;
        scrollToX(0);
    }

    public void setTouchHelper(TouchScrollHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Without a helper every touch is dropped. With one, only ACTION_DOWN and the ACTION_UP
        // ending a drag reach the RecyclerView; the helper sees all events.
        if (touchHelper != null) {
            touchHelper.onTouch(null, event);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    return super.dispatchTouchEvent(event);
                case MotionEvent.ACTION_UP:
                    if (touchHelper.isDragging()) {
                        // end of the dragging
                        touchHelper.setDragging(false);
                        return super.dispatchTouchEvent(event);
                    }
            }
        }
        return false;
    }

    public int getScrolledX() {
        return scrolledX;
    }

    /**
     * This will scroll the recyclerview to the desired position.
     * WARNING: In case the recyclerView is not big enough to fit the desired scroll, the actual
     * scroll position might differ.
     *
     * @param x scrollX value
     * @return actual scrollX value of the RecyclerView
     */
    public int scrollToX(int x) {
        // Scrolls by the difference from the tracked position, e.g. at 300 a target of 100 scrolls
        // by -200.
        scrollBy(x - scrolledX, 0);
        return scrolledX;
    }

    public int scrollByX(int x) {
        scrollBy(x, 0);
        return scrolledX;
    }

    /**
     * This will scroll the recyclerview to the desired position.
     * WARNING: In case the recyclerView is not big enough to fit the desired scroll, the actual
     * scroll position might differ.
     *
     * @param x scrollX value
     * @return current scrollX value of the RecyclerView
     */
    public int smoothScrollToX(int x) {
        smoothScrollBy(x - scrolledX, 0);
        return scrolledX;
    }

}
