package cz.pelvalin.cra.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.ScrollViewShadowEvent;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Custom RelativeLayout with the functionality of shadow view just under toolbar.
 * This is a base class for adding more content into this layout, so please extend this class and add the shadow into your layouts.
 */
public abstract class RelativeLayoutWithShadow extends RelativeLayout {
    /**
     * The tag takes its name from ScrollViewWithShadow, not from this class.
     */
    public static final String tag = ScrollViewWithShadow.class.getSimpleName();
    private static final AtomicInteger idGenerator = new AtomicInteger(1);

    protected boolean shadowEnabled = true;
    protected View shadowView;
    protected int scrollOffset = 0;

    public RelativeLayoutWithShadow(Context context) {
        this(context, null);
    }

    public RelativeLayoutWithShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutWithShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(context, attrs, defStyleAttr);
    }

    // TODO: move to somewhere else!
    public static int generateId() {
        // Compare-and-set loop so concurrent callers never get the same id; ids stay in
        // 1..0x00FFFFFF and wrap back to 1.
        for (;;) {
            final int result = idGenerator.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (idGenerator.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        shadowView = LayoutInflater.from(context).inflate(R.layout.shadow_under_toolbar_layout, null);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.drop_shadow));
        shadowView.setLayoutParams(params);

        // Subclasses build their content here, during the superclass constructor, before their own
        // field initializers run.
        createContent(context, attrs, defStyleAttr);
    }

    protected abstract void createContent(Context context, AttributeSet attrs, int defStyleAttr);

    protected abstract View getContentView();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and unregistered on detach, so shadow events reach only
        // attached views.
        EventBus.getDefault().register(this);

        View contentView = getContentView();
        if (contentView != null && contentView.getParent() == null) {
            // Content and shadow are added on the first attach, with the shadow last so it draws
            // above the content.
            super.addView(contentView);
        }

        if (shadowView.getParent() == null) {
            super.addView(shadowView);
        }

        if (!isInEditMode()) {
            shadowView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEvent(ScrollViewShadowEvent event) {
        shadowEnabled = event.shadowVisible;
        // Reapplies the last offset so a toggle takes effect without a scroll.
        updateShadow(scrollOffset);
    }

    /**
     * Update shadow visibility according to scroll offset.
     *
     * @param scrollY scroll offset
     */
    protected void updateShadow(int scrollY) {
        this.scrollOffset = scrollY;
        // The shadow shows only while scrolled below the top and enabled.
        ViewUtils.setVisibleOrGone(shadowView, scrollY > 0 && shadowEnabled);
    }
}
