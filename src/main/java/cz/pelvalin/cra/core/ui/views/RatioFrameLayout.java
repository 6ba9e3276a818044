package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height follows its width: the grid gives the width and a product card (a
 * 16:9 cover with its title and description under it) keeps its shape.
 */
public class RatioFrameLayout extends FrameLayout {

    // height = width * RATIO
    private static final float RATIO = 0.9f;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * RATIO);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
