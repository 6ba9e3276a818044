/*
 * Draws white vertical lines across its full height, one for each hour of the timeshift range, and
 * sizes itself to a width derived from the seek bar's geometry. setup stores the draw callback,
 * computes the width and tick spacing, and replaces the layout params only when the width changes.
 * onDraw then paints the ticks and notifies the callback on every pass that has a positive
 * spacing.
 */
package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TimeshiftRuler extends View {

  private Context context;
  private Paint paint;
  private double tickSpacing;
  private DrawCallback drawCallback;

  public TimeshiftRuler(Context context) {
    super(context);

    if (!this.isInEditMode()) {
      this.initPaint(context);
    }
  }

  public TimeshiftRuler(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (!this.isInEditMode()) {
      this.initPaint(context);
    }
  }

  public TimeshiftRuler(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (!this.isInEditMode()) {
      this.initPaint(context);
    }
  }

  private void initPaint(Context context) {
    this.context = context;

    this.paint = new Paint(0);
    this.paint.setColor(ContextCompat.getColor(this.context, android.R.color.white));
    this.paint.setStrokeWidth(6);
  }

  public void setup(int maxSeconds, int seekbarMax, int thumbViewSize, int padding, DrawCallback drawCallback) {
    this.drawCallback = drawCallback;

    // Calculate horizontal space for timeline
    double layoutHeight = -1;
    // Example: thumbViewSize 40, padding 300, seekbarMax 100 gives 40 * 300 / 100 = 120 px; the
    // double cast avoids integer truncation.
    double layoutWidth = (double) thumbViewSize * padding / seekbarMax;

    double maxHours = (double) maxSeconds / 3600.0;
    // With maxSeconds 7200, maxHours is 2 and the spacing is 120 / 2 = 60 px. A maxSeconds of 0
    // gives infinite spacing, so no ticks are drawn.
    this.tickSpacing = layoutWidth / maxHours;

    // New layout params ask for another layout pass, whose global layout calls setup again, so
    // they are set only when the width changes.
    if (getLayoutParams() == null || getLayoutParams().width != (int) layoutWidth) {
      this.setLayoutParams(new RelativeLayout.LayoutParams((int) layoutWidth, (int) layoutHeight));
    }
    this.invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (!this.isInEditMode() && this.tickSpacing > 0) {

      // No tick at x = 0. With width 120 and spacing 60, only x = 60 is drawn, since 120 is not
      // less than the width.
      double currentX = this.tickSpacing;
      while (currentX < canvas.getWidth()) {
        canvas.drawLine((int) currentX, 0, (int) currentX, canvas.getHeight(), this.paint);

        currentX += this.tickSpacing;
      }

      // Ready
      if (this.drawCallback != null) this.drawCallback.onDrawn();
    }
  }

  /*
   * DRAW CALLBACK
   */

  public interface DrawCallback {
    void onDrawn();
  }

}
