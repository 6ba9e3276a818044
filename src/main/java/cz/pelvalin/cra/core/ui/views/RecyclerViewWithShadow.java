/*
 * Wraps a LazyRecyclerView in the shadow layout and shows the shadow once the list has scrolled
 * down. The parent constructor calls createContent, so the list exists before this constructor's
 * body runs, and the parent adds it to the layout on attach through getContentView. The fields
 * have no initializers, so the values set during the parent constructor are kept. Scroll deltas
 * are added up in totalDy.
 */
package cz.pelvalin.cra.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cz.pelvalin.cra.core.utils.ApiUtils;

/**
 * Recycler view with shadow support.
 */
public class RecyclerViewWithShadow extends RelativeLayoutWithShadow {
    private LazyRecyclerView recyclerView;
    private int totalDy;

    public RecyclerViewWithShadow(Context context) {
        this(context, null);
    }

    public RecyclerViewWithShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewWithShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getContentView() {
        return recyclerView;
    }

    @SuppressLint("NewApi")
    @Override
    protected void createContent(Context context, AttributeSet attrs, int defStyleAttr) {
        recyclerView = new LazyRecyclerView(context, attrs, defStyleAttr);

        // Older platforms lack View.generateViewId, so the parent's counter supplies the id on
        // them.
        if (ApiUtils.isPreJellyBeanMr1()) {
            recyclerView.setId(generateId());
        } else {
            recyclerView.setId(View.generateViewId());
        }

        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adding dy from zero tracks the distance from the top. For example, +30 then -30
                // gives 0 and hides the shadow.
                totalDy += dy;
                updateShadow(totalDy);
            }
        });
    }

    public LazyRecyclerView getRecyclerView() {
        return recyclerView;
    }

}
