/*
 * Puts the one child declared in XML into a ScrollView created in code, and shows the parent's
 * shadow whenever the scroll position is above zero. The parent constructor calls createContent
 * before any inflated children exist. On attach the parent calls getContentView, which moves that
 * child into the scroll view. The scroll-change listener is registered on the first touch, and
 * touches are passed on to an outside listener stored by the overridden setOnTouchListener.
 */
package cz.pelvalin.cra.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import cz.pelvalin.cra.core.utils.ApiUtils;

/**
 * Custom ViewLayout with the functionality of shadow view togheter with scroll view svhowing the shadow over toolbar if the scroll is >0.
 *
 */
public class ScrollViewWithShadow extends RelativeLayoutWithShadow {
    private ScrollView scrollView;
    private View.OnTouchListener touchListener;

    /**
     * Uses the inner scroll view's own Y offset, so any offset above 0 shows the shadow.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updateShadow(scrollView.getScrollY());
        }
    };

    public ScrollViewWithShadow(Context context) {
        this(context, null);
    }

    public ScrollViewWithShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewWithShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getContentView() {
        // More than one declared child is rejected with an exception when the parent calls this on
        // attach.
        if (getChildCount() > 1) {
            throw new IllegalStateException("ScrollViewWithShadow can host only one direct child");
        }

        View result = null;
        // With no declared child the method returns null and the parent adds no content.
        if (getChildCount() == 1) {
            View child = getChildAt(0);

            removeView(child);
            scrollView.addView(child);
            result = scrollView;
        }

        return result;
    }

    @SuppressLint("NewApi")
    @Override
    protected void createContent(Context context, AttributeSet attrs, int defStyleAttr) {
        scrollView = new ScrollView(context, attrs, defStyleAttr);
        if (ApiUtils.isPreJellyBeanMr1()) {
            scrollView.setId(generateId());
        } else {
            scrollView.setId(View.generateViewId());
        }
        scrollView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private ViewTreeObserver observer;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The observer is fetched on the first touch. If the stored one is no longer
                // alive, a new one is fetched; removing the listener before adding it keeps it
                // from being registered twice on the same observer.
                if (observer == null) {
                    observer = scrollView.getViewTreeObserver();
                    observer.addOnScrollChangedListener(scrollListener);
                } else if (!observer.isAlive()) {
                    observer = scrollView.getViewTreeObserver();
                    observer.removeOnScrollChangedListener(scrollListener);
                    observer.addOnScrollChangedListener(scrollListener);
                }

                if (touchListener != null) {
                    touchListener.onTouch(v, event);
                }
                // Returning false leaves the touch to the scroll view, so it still scrolls. The
                // outside listener's return value is ignored.
                return false;
            }
        });
    }

    public void clearTouchListener() {
        touchListener = null;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The outside listener is dropped on detach and has to be set again after the view is
        // attached again.
        clearTouchListener();
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }
}
