/*
 * Hides and shows a piece of UI from the vertical scrolling of a grid RecyclerView, calling the
 * subclass's onHide or onShow. Scroll deltas in the current direction are summed in
 * scrolledDistance, and the sum is compared against a 20-pixel threshold before each new delta is
 * added. Whenever the first item is visible, the UI is shown regardless of the sum.
 */
package cz.pelvalin.cra.core.ui.listeners;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    public static final String logTag = HidingScrollListener.class.getSimpleName();

    /**
     * Sum of dy since the last toggle, counting only downward deltas while visible and only upward
     * deltas while hidden.
     */
    private int scrolledDistance = 0;
    private boolean visible = true;

    public abstract void onHide();

    public abstract void onShow();

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The layout manager must be a GridLayoutManager, or this cast throws ClassCastException.
        GridLayoutManager gridManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // At the top of the list the UI is forced visible, but scrolledDistance is not reset in
        // this case.
        if (gridManager.findFirstVisibleItemPosition() == 0) //show if first element
        {
            if (visible == false) {
                onShow();
                visible = true;
            }
        } else if (scrolledDistance > 20 && visible) {
            onHide();
            visible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -20 && !visible) {
            onShow();
            visible = true;
            scrolledDistance = 0;
        }

        // Deltas opposing the current state are ignored, so a short reverse scroll does not cancel
        // the distance already collected.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolledDistance += dy;
        }
    }
}
