package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks its listener for more items when scrolled near the end.
 */
public class LazyRecyclerView extends RecyclerView {

    private LazyListener lazyListener;

    /**
     * Starts true, so no load is requested until the last visible position passes previousTotal.
     */
    private boolean isLoading = true;
    private int visibleItemCount;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int offset = 0;
    private int previousTotal = 0;
    private int visibleThreshold = 20;

    /**
     * Constructor
     * 
     * @param context context
     */
    public LazyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    public LazyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    private void initScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a load, and only with a GridLayoutManager.
                if (dy > 0) {
                    if (getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();

                        // The field names do not match what they hold: child count, total item
                        // count and first visible position.
                        firstVisibleItem = layoutManager.getChildCount();
                        lastVisibleItem = layoutManager.getItemCount();
                        visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                        if (isLoading) {
                            // A load counts as finished once the item count passes the one
                            // recorded at the previous load.
                            if (lastVisibleItem > previousTotal) {
                                isLoading = false;
                                previousTotal = lastVisibleItem;
                            }
                        }

                        // Loads more when the items not yet shown are at most the first visible
                        // position plus visibleThreshold (20).
                        if (!isLoading && ((lastVisibleItem - firstVisibleItem) <= (visibleItemCount + visibleThreshold))) {
                            // End has been reached
                            isLoading = true;
                            if (lazyListener != null) {
                                lazyListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets the lazy loading state.
     */
    public void resetState() {
        isLoading = true;
        offset = 0;
        previousTotal = 0;
        visibleThreshold = 20;
        visibleItemCount = 0;
        firstVisibleItem = 0;
        lastVisibleItem = 0;
    }

    /**
     * @return int offset
     */
    public int getOffset() {
        return offset;
    }

    public void setLazyListener(LazyListener lazyListener) {
        this.lazyListener = lazyListener;
    }

    /**
     * Adds to the current offset rather than replacing it; resetState() is the only way back to 0.
     */
    public void setOffset(int offset) {
        this.offset += offset;
    }

    public interface LazyListener {
        void onLoadMore();
    }

}
