/*
 * An image view that scales its drawable to fill the padded area with its aspect ratio kept,
 * anchored at the top left, so any overflow is cut off at the right or the bottom. Each
 * constructor forces the MATRIX scale type, and the matrix is recomputed in both setFrame and
 * onLayout.
 */
package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends AppCompatImageView {

  public TopCropImageView(Context context) {
    super(context);
    setupScaleType();
  }

  public TopCropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupScaleType();
  }

  public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupScaleType();
  }

  private void setupScaleType() {
    setScaleType(ImageView.ScaleType.MATRIX);
  }

  private void scaleToTopCrop() {
    Drawable drawable = getDrawable();
    if (drawable == null) {
      // With no drawable, the current matrix is left as it is.
      return;
    }

    Matrix matrix = getImageMatrix();
    float scale;
    int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    int drawableWidth = drawable.getIntrinsicWidth();
    int drawableHeight = drawable.getIntrinsicHeight();

    // Compares aspect ratios by cross-multiplying instead of dividing. Example: a 200x100 drawable
    // in a 100x100 view gives 20000 > 10000, so it scales by height (1.0) and the extra width
    // overflows to the right.
    if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
      scale = (float) viewHeight / (float) drawableHeight;

    } else {
      scale = (float) viewWidth / (float) drawableWidth;
    }

    // No translation is applied, so the image's top-left corner stays at the origin.
    matrix.setScale(scale, scale);
    setImageMatrix(matrix);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    scaleToTopCrop();
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    // Runs before super.setFrame, so it sees the previous size; the onLayout pass then recomputes
    // the matrix with the new size.
    scaleToTopCrop();
    return super.setFrame(l, t, r, b);
  }
}
