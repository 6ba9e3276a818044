/*
 * Provides a time seekbar over a ruler that scrolls sideways. The front SeekBar takes touches, the
 * back SeekBar mirrors its progress, and the ruler's HorizontalScrollView moves only through code.
 * A position is the progress (0 to PROGRESS_RANGE) plus scrollOffset, both counted in steps of
 * SEC_PER_1PX seconds, and it is reported as totalDuration minus SEC_PER_1PX times that position.
 * While the user drags near an edge, a Handler keeps shifting the offset by 20 and scrolling
 * again. Callers pass data through setTimeData and must run initialize before any scroll, because
 * the handler is created there; setEnabled(true) runs it.
 */
package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.utils.DateUtils;

/**
 * Custom seekbar with scrollable ruler
 */
public class ScrollableSeekbar extends RelativeLayout implements TimeshiftRuler.DrawCallback {

    private static final String tag = ScrollableSeekbar.class.getSimpleName();
    /**
     * Total THUMB movement range (0-1000)
     */
    private static final int PROGRESS_RANGE = 1000;
    /**
     * Number of seconds per one pixel in ruler
     */
    private static final int SEC_PER_1PX = 8;

    private HorizontalScrollView scrollView;
    private TimeshiftRuler ruler;

    private SeekBar frontSeekBar;
    private SeekBar backSeekBar;

    private boolean initialized;
    private boolean dragging;
    private boolean layoutReady;
    private boolean active = true;
    /**
     * Set by updateDirection; true when the progress last grew. isNearEdge and scheduleAutoscroll
     * use it to pick which edge applies.
     */
    private boolean movingForward;
    /**
     * Screen pixels of the front bar's track per progress step. It turns scrollOffset into a
     * scroll position.
     */
    private double pixelsPerStep;
    /**
     * Ruler steps scrolled past on the left. The autoscroll changes it by 20 per tick and stops
     * once it reaches 0 or minOffset.
     */
    private double scrollOffset;
    private int lastProgress;
    private int totalDuration;
    private int totalWidthPx;
    /**
     * totalWidthPx minus the progress range. This is the offset at which the thumb at maximum
     * progress sits at the end of the ruler.
     */
    private int minOffset;
    private TimeCallback timeCallback;

    private Handler autoscrollHandler;

    public ScrollableSeekbar(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public ScrollableSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public ScrollableSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.scrollableseekbar, this, true);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll);
        frontSeekBar = (SeekBar) findViewById(R.id.frontSeekBar);
        backSeekBar = (SeekBar) findViewById(R.id.backSeekBar);
        ruler = (TimeshiftRuler) findViewById(R.id.content);
    }

    /**
     * Scales the step offset to pixels. For example, offset 500 on a 600 px track (0.6 px per
     * step) scrolls to x 300, and the int cast drops any fraction. It then calls
     * scheduleAutoscroll, so each tick can queue the next one.
     */
    private void scrollToOffset(boolean animated) {
        final double currentOff2 = pixelsPerStep * scrollOffset;
        if (animated) {
            scrollView.smoothScrollTo((int) currentOff2, 0);
        } else {
            scrollView.scrollTo((int) currentOff2, 0);
        }
        scrollView.invalidate();

        scheduleAutoscroll();
    }

    /**
     * True within 200 steps of the end the thumb is moving toward: above max minus 200 when moving
     * forward, below 200 when moving back.
     */
    private boolean isNearEdge() {
        return (movingForward && frontSeekBar.getProgress() > frontSeekBar.getMax() - 200) || (!movingForward && frontSeekBar.getProgress() < 200);
    }

    /**
     * Runs on every progress change, whether from the user or from code. Equal progress counts as
     * moving back.
     */
    private void updateDirection() {
        int currentProgress = frontSeekBar.getProgress();
        movingForward = lastProgress < currentProgress;
        lastProgress = currentProgress;

        if (isNearEdge()) {
            scrollToOffset(true);
        }
    }

    /**
     * Scrolls slowly on the edges of the ruler
     */
    private void scheduleAutoscroll() {
        // At most one tick is pending at a time; an already queued message covers the next step.
        if (autoscrollHandler.hasMessages(1)) {
            return;
        }

        // Moving forward raises the offset until it reaches minOffset, and moving back lowers it
        // until it reaches 0. Anywhere else, nothing is queued, which ends the loop.
        if (dragging && isNearEdge()) {
            double factor;
            if (movingForward && scrollOffset < minOffset) {
                factor = frontSeekBar.getMax() - frontSeekBar.getProgress();
                scrollOffset += 20;
            } else if (!movingForward && scrollOffset > 0) {
                factor = frontSeekBar.getProgress();
                scrollOffset -= 20;
            } else {
                return;
            }

            // Picks a divisor from the distance left to the edge; the message fires 100 / delay ms
            // later. A factor of 0 gives 0 ms, e.g. 50 gives 2 ms.
            int delay = factor == 0 ? 1000 : factor < 40 ? 100 : factor < 66 ? 50 : factor < 100 ? 10 : 1;
            autoscrollHandler.sendEmptyMessageDelayed(1, 100 / delay);

            // The time is reported on each tick because the offset changed even though the
            // progress may not have.
            if (timeCallback != null) {
                timeCallback.onTimeChanged(getCurrendSecondByThumbPosition());
            }
        }
    }

    /**
     * Setting lastProgress to the maximum makes the next progress change read as moving back. The
     * front bar's progress itself is left as it is.
     */
    private void resetPosition() {
        lastProgress = frontSeekBar.getMax();
        scrollOffset = minOffset;
    }

    /**
     * The usable track width: the view width minus seekbar_padding on both sides.
     */
    private int getFrontSeekBarWidthPx() {
        return frontSeekBar.getWidth() - getResources().getDimensionPixelSize(R.dimen.seekbar_padding) * 2;
    }

    private void setProgress(int progress) {
        backSeekBar.setProgress(progress);
        frontSeekBar.setProgress(progress);
    }

    /**
     * The method prepares this view for serving.
     */
    public void initialize() {
        // The Handler is bound to the Looper of the thread calling initialize, normally the UI
        // thread.
        autoscrollHandler = new AutoscrollHandler(this);

        // Stays registered and runs on every layout pass, so the scale and the ruler follow
        // changes in size or duration.
        frontSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateScale();

                ruler.setup(totalDuration, PROGRESS_RANGE, totalWidthPx, getFrontSeekBarWidthPx(), ScrollableSeekbar.this);
            }
        });


        // Consuming every touch stops the user from scrolling the ruler; only scrollToOffset moves
        // it.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // scrolling is disabled the SeekBar controls it
                return true;
            }
        });

        backSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touch input is disabled, the back seekbar only mirrors the front one
                return true;
            }
        });

        frontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the back bar mirrored. updateDirection may also scroll the ruler when the
                // thumb is near an edge.
                backSeekBar.setProgress(progress);
                updateDirection();

                if (timeCallback != null) {
                    timeCallback.onTimeChanged(getCurrendSecondByThumbPosition());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The autoscroll runs only while this is true.
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A tick that is already queued still runs once, but it queues no further tick.
                dragging = false;

                if (timeCallback != null) {
                    timeCallback.onTimeReleased(getCurrendSecondByThumbPosition());
                }
            }
        });

        initialized = true;
    }

    /**
     * This method loads data in seekbar
     *
     * @param totalDuration total duration
     * @param timeCallback  callback for handling the current position time value
     */
    public void setTimeData(int totalDuration, TimeCallback timeCallback) {
        // Only stores the values. The scale is recomputed on the next layout pass or in
        // setCurrentSecond.
        this.timeCallback = timeCallback;
        this.totalDuration = totalDuration;
    }

    public void updateScale() {
        // Integer division. For example, 16000 s gives a 2000 px ruler and a minOffset of 1000.
        totalWidthPx = totalDuration / SEC_PER_1PX;
        frontSeekBar.setMax(PROGRESS_RANGE);
        backSeekBar.setMax(PROGRESS_RANGE);
        minOffset = totalWidthPx - frontSeekBar.getMax();
        pixelsPerStep = getFrontSeekBarWidthPx() / (double) PROGRESS_RANGE;
        layoutReady = true;
    }

    @Override
    public void onDrawn() {
        //not needed
    }

    /**
     * Gets current second by THUMB position
     *
     * @return current second
     */
    public int getCurrendSecondByThumbPosition() {
        // Worked case: with totalDuration 16000, progress 500 and offset 1000, the result is 16000
        // - 8 × 1500 = 4000.
        final int progress = frontSeekBar.getProgress();
        final int thumbPositionSec = progress + (int) scrollOffset;
        final int thumbPositionTimeSec = totalDuration - (SEC_PER_1PX * thumbPositionSec);
        Log.v(tag, "Progress: " + progress + " Offset: " + scrollOffset + " Time: -" + DateUtils.formatDurationSeconds(thumbPositionTimeSec)
                + " Seconds: " + thumbPositionTimeSec);
        return thumbPositionTimeSec;
    }

    /**
     * Method sets position of THUMB to the specific second
     *
     * @param second current second
     */
    public void setCurrentSecond(int second) {
        // Recomputed first so that minOffset and totalWidthPx match the current duration.
        updateScale();

        // divide second by 8 because one pixel = 8 seconds
        second /= SEC_PER_1PX;

        //first 1000px are shown by front seekbar and then it scrolls
        if (second < PROGRESS_RANGE) {
            // Near the end only the thumb moves; near the start the ruler is at offset 0 and the
            // thumb takes the remaining ruler width.
            scrollOffset = minOffset;
            // With 16000 s, second 4000 becomes step 500, giving offset 1000 and progress 500,
            // which reads back as 4000.
            setProgress(PROGRESS_RANGE - second);
        } else if (second > totalWidthPx - PROGRESS_RANGE) {
            // With 16000 s (width 2000), second 10000 becomes step 1250, which is above 1000. That
            // gives offset 0 and progress 750, which reads back as 16000 - 8 × 750 = 10000.
            scrollOffset = 0;
            setProgress(totalWidthPx - second);
        } else {
            // With 24000 s (width 3000, minOffset 2000), second 12000 becomes step 1500. That
            // gives offset 500 and the thumb at 1000, which reads back as 24000 - 8 × 1500 =
            // 12000.
            scrollOffset = minOffset - second;
            setProgress(PROGRESS_RANGE);
        }

        // Jumps without animation. The call also schedules the autoscroll, which needs the handler
        // from initialize.
        scrollToOffset(false);
    }

    /**
     * Enable/disables seekbar
     *
     * @param enabled disable/enable
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            //seekbar will be enabled
            if (!initialized) {
                // The first enable creates the handler and the listeners.
                initialize();
            }
            ruler.setVisibility(View.VISIBLE);
            ruler.invalidate();
            // mutate() gives the thumb its own drawable state, so the alpha change does not reach
            // other users of the same drawable.
            frontSeekBar.getThumb().mutate().setAlpha(255);
            frontSeekBar.setAlpha(1F);
            frontSeekBar.setEnabled(true);
        } else {
            //seekbar wil be invisible
            ruler.setVisibility(View.GONE);
            frontSeekBar.getThumb().mutate().setAlpha(0);
            frontSeekBar.setAlpha(0F);
            frontSeekBar.setEnabled(false);
            // Only the back bar is set to 0. The front progress stays as it is while the offset
            // returns to minOffset.
            backSeekBar.setProgress(0);
            resetPosition();
        }
    }

    /**
     * TimeCallback for sending the current position info in seconds to the parent view
     */
    public interface TimeCallback {
        void onTimeChanged(int second);

        void onTimeReleased(int second);
    }

    /**
     * Message 1 is one autoscroll tick. Handling it scrolls to the current offset, which may queue
     * the next tick.
     */
    private static class AutoscrollHandler extends Handler {
        private ScrollableSeekbar seekBar;

        public AutoscrollHandler(ScrollableSeekbar seekBar) {
            this.seekBar = seekBar;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    if (seekBar != null) {
                        seekBar.scrollToOffset(true);
                    }
                    break;
            }
        }
    }
}
